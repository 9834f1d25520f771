/*
 * Cancels lava and fire damage to a player while the lava-resistance perk is active for them;
 * enable and disable do nothing.
 */
package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class LavaResistPerk extends Perk implements Listener {
    @Override 
    public String getName() {
        return "lava-resistance"; 
    }
    @Override 
    public String getPermission() { 
        return "nitroperks.perks.lavaresistance";
    }
    @Override 
    public void enable(Player p) { }

    @Override 
    public void disable(Player p) { }

    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        // Damage to entities other than players passes unchanged.
        if (!(e.getEntity() instanceof Player player)) return;

        if (!PerkManager.isActive(player, getName())) return;

        EntityDamageEvent.DamageCause cause = e.getCause();

        // Burning after leaving the fire counts as FIRE_TICK, so it is cancelled too; other damage
        // causes go through.
        if (cause == EntityDamageEvent.DamageCause.LAVA ||
            cause == EntityDamageEvent.DamageCause.FIRE ||
            cause == EntityDamageEvent.DamageCause.FIRE_TICK) {

            e.setCancelled(true);
            
        }
    }
}
