package net.milkbowl.vault.permission;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/** Stand-in for the Vault API's Permission (stubs/): only the members that the plug-in and the stand-in server call. */
public abstract class Permission {
    public abstract boolean playerHas(Player player, String permission);

    public abstract boolean playerAdd(Player player, String permission);

    public abstract boolean playerRemove(Player player, String permission);

    public abstract boolean playerAddGroup(String world, OfflinePlayer player, String group);

    public abstract boolean playerRemoveGroup(String world, OfflinePlayer player, String group);

    public abstract boolean groupAdd(String world, String group, String permission);

    public abstract boolean groupRemove(String world, String group, String permission);
}
