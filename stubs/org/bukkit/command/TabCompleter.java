package org.bukkit.command;

import java.util.List;

/** Stand-in for the Bukkit API's TabCompleter (stubs/): only the members that the plug-in and the stand-in server call. */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
