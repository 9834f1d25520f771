// Stand-in for Vault with an economy plug-in behind it (not part of either plug-in): an Economy service
// with a balance per player.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultHost extends JavaPlugin implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public void onEnable() { getServer().getServicesManager().register(Economy.class, this, this, ServicePriority.Normal); }

    /**
     * Balances are set here directly, through a method that Vault's Economy interface does not
     * declare, and they are kept only in this map.
     */
    public void setBalance(UUID id, double amount) { balances.put(id, amount); }

    @Override
    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0) return new EconomyResponse(0, balance, EconomyResponse.ResponseType.FAILURE, "Cannot withdraw negative funds");
        if (balance < amount) return new EconomyResponse(0, balance, EconomyResponse.ResponseType.FAILURE, "Insufficient funds");
        balances.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(amount, balance - amount, EconomyResponse.ResponseType.SUCCESS, null);
    }
}
