package ch.allatix.workflows.elements.vault;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;

/**
 * The economy and permission providers that Vault registers with the server's services manager.
 */
public class VaultUtil {

    public static Economy getEconomy() {
        // getRegistration returns null when no economy provider is registered, which makes this
        // throw.
        return Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
    }

    public static Permission getPermission() {
        // Same for permissions: without a provider this throws.
        return Bukkit.getServicesManager().getRegistration(Permission.class).getProvider();
    }
}
