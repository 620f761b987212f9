package org.bukkit.command;

/** Stand-in for the Bukkit API's Command (stubs/): only the members that the plug-in and the stand-in server call. */
public abstract class Command {
    private final String name;
    private final String usage;

    protected Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }
}
