package org.bukkit.event;

/** Stand-in for the Bukkit API's Listener (stubs/): only the members that the plug-in and the stand-in server call. */
public interface Listener {
}
