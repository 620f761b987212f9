package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** Stand-in for the Bukkit API's JavaPlugin (stubs/): only the members that the plug-in and the stand-in server call. */
public abstract class JavaPlugin implements Plugin {
    /**
     * An anonymous logger, so messages carry none of the plug-in-name prefix that Bukkit's plug-in
     * logger adds.
     */
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private PluginDescriptionFile description;

    /** Called by the server that loads the plug-in, before onEnable. */
    public final void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            Object usage = command.getValue() == null ? null : command.getValue().get("usage");
            commands.put(command.getKey(), new PluginCommand(command.getKey(), usage == null ? "/<command>" : usage.toString()));
        }
    }

    public String getName() {
        return description.getName();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    /**
     * Exact-name lookup only, unlike Bukkit, which lower-cases the name and also finds aliases.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }
}
