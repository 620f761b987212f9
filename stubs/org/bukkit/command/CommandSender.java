package org.bukkit.command;

/** Stand-in for the Bukkit API's CommandSender (stubs/): only the members that the plug-in and the stand-in server call. */
public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);
}
