package org.bukkit.inventory;

/** Stand-in for the Bukkit API's InventoryView (stubs/): only the members that the plug-in and the stand-in server call. */
public interface InventoryView {
}
