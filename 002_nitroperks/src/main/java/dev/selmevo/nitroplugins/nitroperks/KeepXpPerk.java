/*
 * Lets a player keep their experience level on death while the Keep Xp perk is active, checked by
 * name on each death.
 */
package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class KeepXpPerk extends Perk implements Listener {

    @Override public String getName() { return "Keep Xp"; }
    @Override public String getPermission() { return "nitroperks.perks.keepxp"; }

    @Override public void enable(Player p) { }
    @Override public void disable(Player p) { }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player p = e.getEntity();

        if (!PerkManager.isActive(p, getName())) return;

        e.setKeepLevel(true); 
        // No orbs drop, so the kept experience is not also spawned on the ground.
        e.setDroppedExp(0);   // KEEP XP
    }
}
