package org.bukkit.command;

/** Stand-in for the Bukkit API's CommandExecutor (stubs/): only the members that the plug-in and the stand-in server call. */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
