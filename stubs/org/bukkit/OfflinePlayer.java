package org.bukkit;

/** Stand-in for the Bukkit API's OfflinePlayer (stubs/): only the members that the plug-in and the stand-in server call. */
public interface OfflinePlayer {
    String getName();
}
