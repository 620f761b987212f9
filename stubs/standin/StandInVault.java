/*
 * Balances and permission sets live only in memory, keyed by player name; withdrawPlayer is a
 * deposit of the negated amount, so it never refuses and a balance can go below zero.
 */
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

/**
 * Stand-in for the Vault plug-in (stubs/): it registers an in-memory economy (balances by player
 * name) and permission service (player permissions, groups and group permissions, each global or
 * for one world).
 */
public class StandInVault implements Plugin, Economy {

    private final Map<String, Double> balances = new HashMap<>();
    /** Permissions by "player:NAME@WORLD" or "group:NAME@WORLD", and groups by "NAME@WORLD"; "" is global. */
    private final Map<String, Set<String>> permissions = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();

    public String getName() {
        return "Vault";
    }

    public void onEnable() {
        Bukkit.getServicesManager().register(Economy.class, this, this, ServicePriority.Normal);
        Bukkit.getServicesManager().register(Permission.class, new Permissions(), this, ServicePriority.Normal);
    }

    public void onDisable() {
    }

    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getName(), 0.0);
    }

    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        balances.put(player.getName(), getBalance(player) + amount);
        return new EconomyResponse(amount, getBalance(player));
    }

    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        return depositPlayer(player, -amount);
    }

    private Set<String> set(Map<String, Set<String>> map, String world, String subject) {
        return map.computeIfAbsent(subject + "@" + (world == null ? "" : world), key -> new HashSet<>());
    }

    private class Permissions extends Permission {

        /** Direct or by a group, each global or in the player's world. */
        public boolean playerHas(Player player, String permission) {
            // The null entry stands for the global scope and is checked before the player's
            // current world, for the player's own permissions and for each group's.
            List<String> worlds = Arrays.asList(null, player.getWorld().getName());
            for (String world : worlds) {
                if (set(permissions, world, "player:" + player.getName()).contains(permission)) {
                    return true;
                }
                for (String group : set(groups, world, player.getName())) {
                    for (String groupWorld : worlds) {
                        if (set(permissions, groupWorld, "group:" + group).contains(permission)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        public boolean playerAdd(Player player, String permission) {
            return set(permissions, null, "player:" + player.getName()).add(permission);
        }

        public boolean playerRemove(Player player, String permission) {
            return set(permissions, null, "player:" + player.getName()).remove(permission);
        }

        public boolean playerAddGroup(String world, OfflinePlayer player, String group) {
            return set(groups, world, player.getName()).add(group);
        }

        public boolean playerRemoveGroup(String world, OfflinePlayer player, String group) {
            return set(groups, world, player.getName()).remove(group);
        }

        public boolean groupAdd(String world, String group, String permission) {
            return set(permissions, world, "group:" + group).add(permission);
        }

        public boolean groupRemove(String world, String group, String permission) {
            return set(permissions, world, "group:" + group).remove(permission);
        }
    }
}
