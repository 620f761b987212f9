package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the Bukkit API's InventoryClickEvent (stubs/): only the members that the plug-in and the stand-in server call. */
public class InventoryClickEvent extends Event {
    private final Inventory inventory;
    private final int rawSlot;
    private final HumanEntity whoClicked;
    private boolean cancelled;

    public InventoryClickEvent(Inventory inventory, int rawSlot, HumanEntity whoClicked) {
        this.inventory = inventory;
        this.rawSlot = rawSlot;
        this.whoClicked = whoClicked;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    /**
     * Slots outside this inventory give null here, where Bukkit reads the item from the whole
     * view.
     */
    public ItemStack getCurrentItem() {
        return rawSlot >= 0 && rawSlot < inventory.getSize() ? inventory.getItem(rawSlot) : null;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
