package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the Bukkit API's ItemStack (stubs/): only the members that the plug-in and the stand-in server call. */
public class ItemStack {
    private final Material type;
    private final int amount;
    private String displayName;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /** A copy of the item's meta: changes reach the item through setItemMeta. */
    public ItemMeta getItemMeta() {
        String[] name = {displayName};
        // Given even for AIR, for which Bukkit gives null.
        return new ItemMeta() {
            public String getDisplayName() {
                return name[0];
            }

            public void setDisplayName(String displayName) {
                name[0] = displayName;
            }
        };
    }

    public boolean setItemMeta(ItemMeta meta) {
        displayName = meta.getDisplayName();
        return true;
    }
}
