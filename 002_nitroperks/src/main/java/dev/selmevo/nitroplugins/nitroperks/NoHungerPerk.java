/*
 * Keeps a player's hunger full while the no-hunger perk is active: each food level change for such
 * a player is cancelled, and food and saturation are set to 20.
 */
package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class NoHungerPerk extends Perk implements Listener {
    @Override public String getName() { return "no-hunger"; }
    @Override public String getPermission() { return "nitroperks.perks.no-hunger"; }
    /**
     * Nothing to apply or undo here, since onFoodChange checks PerkManager.isActive on every
     * event.
     */
    @Override public void enable(Player p) {}
    @Override public void disable(Player p) {}

    @EventHandler
    public void onFoodChange(FoodLevelChangeEvent e) {
        if (e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            if (PerkManager.isActive(p, getName())) {
                e.setCancelled(true);
                p.setFoodLevel(20);
                p.setSaturation(20);
            }
        }
    }
}
