package org.bukkit.plugin;

/** Stand-in for the Bukkit API's ServicePriority (stubs/): only the members that the plug-in and the stand-in server call. */
public enum ServicePriority {
    Normal
}
