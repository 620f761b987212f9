/*
 * Shows one player an anvil inventory and routes clicks in it to a handler. Items are staged with
 * setSlot and setSlotName, then open builds the inventory, registers this object as a listener and
 * shows it. Each click in that inventory is cancelled, wrapped in an AnvilClickEvent with the slot
 * and the clicked item's display name, and passed to the handler. If the handler sets willClose,
 * the listener is unregistered and the inventory is closed on the next tick through
 * IconMenu.closeNextTick.
 */
package ch.allatix.workflows.elements.interactables.util;

import java.util.EnumMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * An anvil prompt for one player. A click in it is cancelled and handed to the handler with the
 * name the player typed, which is the name of the item in the output slot.
 */
public class AnvilGUI implements Listener {

    private Player player;
    private Plugin plugin;
    private AnvilClickEventHandler handler;
    private EnumMap<AnvilSlot, ItemStack> items = new EnumMap<>(AnvilSlot.class);
    private String title = "";
    private Inventory inventory;

    public AnvilGUI(Player player, Plugin plugin, AnvilClickEventHandler handler) {
        this.player = player;
        this.plugin = plugin;
        this.handler = handler;
    }

    public void setSlot(AnvilSlot slot, ItemStack item) {
        items.put(slot, item);
    }

    public void setSlotName(AnvilSlot slot, String name) {
        // Needs an earlier setSlot for the same slot, otherwise items.get returns null and this
        // throws.
        ItemMeta meta = items.get(slot).getItemMeta();
        meta.setDisplayName(name);
        items.get(slot).setItemMeta(meta);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void open() {
        inventory = Bukkit.createInventory(player, InventoryType.ANVIL, title);
        for (AnvilSlot slot : items.keySet()) {
            inventory.setItem(slot.getSlot(), items.get(slot));
        }
        // Registered on every open; only a click whose event sets willClose unregisters it.
        Bukkit.getPluginManager().registerEvents(this, plugin);
        player.openInventory(inventory);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The listener receives clicks from all inventories, so anything but this prompt's
        // inventory is ignored.
        if (!event.getInventory().equals(inventory)) {
            return;
        }
        event.setCancelled(true);
        ItemStack item = event.getCurrentItem();
        // An empty slot gives null text, which AnvilClickEvent.hasText reports as false.
        String text = item == null ? null : item.getItemMeta().getDisplayName();
        // bySlot maps raw slot 0 or 2 to a constant and any other, such as 1 or a slot of the
        // player's own inventory, to null.
        AnvilClickEvent clickEvent = new AnvilClickEvent(AnvilSlot.bySlot(event.getRawSlot()), text);
        handler.onAnvilClick(clickEvent);
        if (clickEvent.getWillClose()) {
            HandlerList.unregisterAll(this);
            IconMenu.closeNextTick(plugin, inventory, player);
        }
    }

    /**
     * Raw anvil slot numbers: 0 is the left input and 2 the output; the middle slot 1 has no
     * constant.
     */
    public enum AnvilSlot {
        INPUT_LEFT(0),
        OUTPUT(2);

        private int slot;

        AnvilSlot(int slot) {
            this.slot = slot;
        }

        public int getSlot() {
            return slot;
        }

        public static AnvilSlot bySlot(int slot) {
            for (AnvilSlot anvilSlot : values()) {
                if (anvilSlot.slot == slot) {
                    return anvilSlot;
                }
            }
            return null;
        }
    }

    public interface AnvilClickEventHandler {
        void onAnvilClick(AnvilClickEvent event);
    }

    public static class AnvilClickEvent {
        private AnvilSlot slot;
        private String text;
        /**
         * Starts false, so the prompt stays open unless the handler says otherwise.
         */
        private boolean willClose = false;

        public AnvilClickEvent(AnvilSlot slot, String text) {
            this.slot = slot;
            this.text = text;
        }

        public AnvilSlot getSlot() {
            return slot;
        }

        public boolean hasText() {
            return text != null;
        }

        public String getText() {
            return text;
        }

        public boolean getWillClose() {
            return willClose;
        }

        public void setWillClose(boolean willClose) {
            this.willClose = willClose;
        }
    }
}
