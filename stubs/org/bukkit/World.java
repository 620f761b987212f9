package org.bukkit;

/** Stand-in for the Bukkit API's World (stubs/): only the members that the plug-in and the stand-in server call. */
public interface World {
    String getName();

    long getTime();

    boolean hasStorm();

    void setStorm(boolean hasStorm);
}
