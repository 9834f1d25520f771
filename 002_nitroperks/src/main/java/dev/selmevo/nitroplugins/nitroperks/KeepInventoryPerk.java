/*
 * Keeps a dying player's inventory while the keep-inventory perk is active for them. Enable and
 * disable do nothing, as the death handler checks whether the perk is active itself.
 */
package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class KeepInventoryPerk extends Perk implements Listener {

    @Override public String getName() { return "keep-inventory"; }
    @Override public String getPermission() { return "nitroperks.perks.keepinventory"; }

    @Override public void enable(Player p) { } // no runtime effects
    @Override public void disable(Player p) { }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player p = e.getEntity();

        if (!PerkManager.isActive(p, getName())) return;

        e.setKeepInventory(true);
        // Kept items also stay in the drop list, so clearing it stops them from appearing twice.
        e.getDrops().clear(); // also clear the drops
    }
}
