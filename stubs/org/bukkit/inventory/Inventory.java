package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;

/** Stand-in for the Bukkit API's Inventory (stubs/): only the members that the plug-in and the stand-in server call. */
public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    List<HumanEntity> getViewers();
}
