// Stand-in for Vault's net.milkbowl.vault.economy.EconomyResponse (not part of either plug-in): nothing
// reads a response, so it keeps none of what it is made with.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    public enum ResponseType { SUCCESS, FAILURE }

    public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) { }
}
