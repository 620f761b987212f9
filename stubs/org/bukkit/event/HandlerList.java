package org.bukkit.event;

import org.bukkit.Bukkit;

/** Stand-in for the Bukkit API's HandlerList (stubs/): only the members that the plug-in and the stand-in server call. */
public class HandlerList {
    public static void unregisterAll(Listener listener) {
        ((standin.StandInServer) Bukkit.getServer()).unregisterAll(listener);
    }
}
