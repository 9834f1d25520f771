// Stand-in for Vault's net.milkbowl.vault.economy.Economy (not part of either plug-in): called members only.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);
    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
