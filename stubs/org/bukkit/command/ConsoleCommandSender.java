package org.bukkit.command;

/** Stand-in for the Bukkit API's ConsoleCommandSender (stubs/): only the members that the plug-in and the stand-in server call. */
public interface ConsoleCommandSender extends CommandSender {
}
