package org.bukkit.event.inventory;

/** Stand-in for the Bukkit API's InventoryType (stubs/): only the members that the plug-in and the stand-in server call. */
public enum InventoryType {
    CHEST,
    ANVIL,
    PLAYER
}
