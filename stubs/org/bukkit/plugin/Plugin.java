package org.bukkit.plugin;

/** Stand-in for the Bukkit API's Plugin (stubs/): only the members that the plug-in and the stand-in server call. */
public interface Plugin {
    String getName();

    void onEnable();

    void onDisable();
}
