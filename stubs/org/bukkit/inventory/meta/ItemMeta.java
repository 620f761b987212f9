package org.bukkit.inventory.meta;

/** Stand-in for the Bukkit API's ItemMeta (stubs/): only the members that the plug-in and the stand-in server call. */
public interface ItemMeta {
    String getDisplayName();

    void setDisplayName(String name);
}
