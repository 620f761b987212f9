package org.bukkit.scheduler;

/** Stand-in for the Bukkit API's BukkitTask (stubs/): only the members that the plug-in and the stand-in server call. */
public interface BukkitTask {
    int getTaskId();
}
