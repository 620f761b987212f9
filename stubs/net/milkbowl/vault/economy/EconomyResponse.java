package net.milkbowl.vault.economy;

/** Stand-in for the Vault API's EconomyResponse (stubs/): only the members that the plug-in and the stand-in server call. */
public class EconomyResponse {
    public final double amount;
    public final double balance;

    public EconomyResponse(double amount, double balance) {
        this.amount = amount;
        this.balance = balance;
    }
}
