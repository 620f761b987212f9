package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/** Stand-in for the Vault API's Economy (stubs/): only the members that the plug-in and the stand-in server call. */
public interface Economy {
    double getBalance(OfflinePlayer player);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
