package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;

/** Stand-in for the Bukkit API's Player (stubs/): only the members that the plug-in and the stand-in server call. */
public interface Player extends HumanEntity, OfflinePlayer {
    World getWorld();

    void setHealth(double health);

    boolean performCommand(String command);
}
