/*
 * Prints messages and changes instead of sending them to a client; openInventory returns null
 * where Bukkit returns the opened InventoryView, and setHealth checks against a fixed 20 rather
 * than the player's maximum health.
 */
package standin;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;

import net.milkbowl.vault.permission.Permission;

/**
 * Stand-in for an online player (stubs/): it prints what it receives and each change made to it,
 * and clicks and types into the inventory open to it as the console tells it to.
 */
public class StandInPlayer implements org.bukkit.entity.Player {

    private final StandInServer server;
    private final String name;
    private final StandInInventory inventory;
    private StandInInventory open;
    boolean op;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        inventory = new StandInInventory(server, InventoryType.PLAYER, 36, name);
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    /** True for an operator, else for what the permission service grants directly or by group. */
    public boolean hasPermission(String permission) {
        RegisteredServiceProvider<Permission> service = server.getRegistration(Permission.class);
        return op || service != null && service.getProvider().playerHas(this, permission);
    }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    public World getWorld() {
        return server.world;
    }

    public void setHealth(double health) {
        if (health < 0 || health > 20) {
            throw new IllegalArgumentException("Health must be between 0 and 20, but was " + health);
        }
        server.print("[" + name + "] health: " + health);
    }

    public void setFoodLevel(int value) {
        server.print("[" + name + "] food level: " + value);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        open = (StandInInventory) inventory;
        open.getViewers().add(this);
        server.print("[" + name + "] opened " + open.describe());
        return null;
    }

    public void closeInventory() {
        if (open != null) {
            open.getViewers().remove(this);
            server.print("[" + name + "] closed " + open.getTitle());
            open = null;
        }
    }

    void click(int slot) {
        if (open == null) {
            throw new IllegalStateException(name + " has no inventory open");
        }
        server.callEvent(new InventoryClickEvent(open, slot, this));
    }

    /** Types into the open anvil's name field: the output slot holds the left item so named. */
    void type(String text) {
        if (open == null || open.getType() != InventoryType.ANVIL || open.getItem(0) == null) {
            throw new IllegalStateException(name + " has no anvil with an item open");
        }
        ItemStack result = new ItemStack(open.getItem(0).getType(), open.getItem(0).getAmount());
        ItemMeta meta = result.getItemMeta();
        meta.setDisplayName(text);
        result.setItemMeta(meta);
        open.setItem(2, result);
    }

    void hold(Material material) {
        inventory.mainHand = new ItemStack(material);
        server.print("[" + name + "] holds " + material);
    }
}
