package org.bukkit.event;

/** Stand-in for the Bukkit API's Event (stubs/): only the members that the plug-in and the stand-in server call. */
public abstract class Event {
}
