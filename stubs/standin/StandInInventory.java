/*
 * Slots sit in a fixed array; unlike Bukkit's addItem, which fills free slots and returns what did
 * not fit, addItem here only prints each stack and always returns an empty map.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for a chest, anvil or player inventory (stubs/). */
public class StandInInventory implements PlayerInventory {

    private final StandInServer server;
    private final InventoryType type;
    private final ItemStack[] items;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();
    ItemStack mainHand = new ItemStack(Material.AIR);

    StandInInventory(StandInServer server, InventoryType type, int size, String title) {
        this.server = server;
        this.type = type;
        this.items = new ItemStack[size];
        this.title = title;
    }

    InventoryType getType() {
        return type;
    }

    String getTitle() {
        return title;
    }

    /** The title, the size and each filled slot with its item's name. */
    String describe() {
        StringBuilder text = new StringBuilder(title + " (" + items.length + " slots):");
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                String name = items[i].getItemMeta().getDisplayName();
                text.append(" ").append(i).append("=").append(name == null ? items[i].getType().name() : name);
            }
        }
        return text.toString();
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    /** Gives the items to the player who owns this inventory. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
        for (ItemStack item : added) {
            server.print("[" + title + "] was given " + item.getAmount() + " " + item.getType());
        }
        return new HashMap<>();
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }

    public ItemStack getItemInMainHand() {
        return mainHand;
    }
}
