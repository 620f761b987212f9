/*
 * Shows a chest menu of named icons and reports which one a player picks. setOption stores each
 * icon and its name at a position, open copies them into a new inventory of the given size and
 * registers this listener, and a click on a named slot unregisters it, hands the name to the
 * handler and closes the inventory on the next tick. Other clicks in the menu are cancelled and
 * ignored.
 */
package ch.allatix.workflows.elements.interactables.util;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * A chest menu of named items. A click on one is cancelled, handed to the handler with the item's
 * name, and closes the menu.
 */
public class IconMenu implements Listener {

    private String title;
    private int size;
    private OptionClickEventHandler handler;
    private Plugin plugin;
    private String[] names;
    private ItemStack[] items;
    private Inventory inventory;

    public IconMenu(String title, int size, OptionClickEventHandler handler, Plugin plugin) {
        this.title = title;
        this.size = size;
        this.handler = handler;
        this.plugin = plugin;
        // Both arrays have one entry per slot, so positions must be below size.
        names = new String[size];
        items = new ItemStack[size];
    }

    public void setOption(int position, ItemStack icon, String name) {
        ItemMeta meta = icon.getItemMeta();
        // The name is set on the caller's ItemStack itself and kept in names for the click lookup.
        meta.setDisplayName(name);
        icon.setItemMeta(meta);
        names[position] = name;
        items[position] = icon;
    }

    public void open(Player player) {
        inventory = Bukkit.createInventory(player, size, title);
        for (int i = 0; i < size; i++) {
            inventory.setItem(i, items[i]);
        }
        Bukkit.getPluginManager().registerEvents(this, plugin);
        player.openInventory(inventory);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getInventory().equals(inventory)) {
            return;
        }
        event.setCancelled(true);
        int slot = event.getRawSlot();
        // Raw slots from size up belong to the player's own inventory and negative ones to clicks
        // outside the window; those and empty slots are ignored while the menu stays open.
        if (slot < 0 || slot >= size || names[slot] == null) {
            return;
        }
        Player player = (Player) event.getWhoClicked();
        // Unregistered before the handler runs, so one menu yields at most one choice even if the
        // handler opens another menu.
        HandlerList.unregisterAll(this);
        handler.onOptionClick(new OptionClickEvent(names[slot]));
        closeNextTick(plugin, inventory, player);
    }

    /**
     * Closing inside a click event is not safe, so it waits for the next tick; a menu that the
     * click's handler opened meanwhile stays open.
     */
    static void closeNextTick(Plugin plugin, Inventory inventory, Player player) {
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (inventory.getViewers().contains(player)) {
                player.closeInventory();
            }
        });
    }

    public interface OptionClickEventHandler {
        void onOptionClick(OptionClickEvent event);
    }

    public static class OptionClickEvent {
        private String name;

        public OptionClickEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
