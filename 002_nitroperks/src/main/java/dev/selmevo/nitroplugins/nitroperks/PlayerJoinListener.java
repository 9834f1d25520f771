/*
 * Re-applies stored perks when a player joins: each registered perk that PerkManager reports
 * active has its enable hook run, so potion effects and similar state return on login.
 */
package dev.selmevo.nitroplugins.nitroperks;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    /**
     * HIGHEST priority makes this run after join handlers of lower priority.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        applyActivePerks(p);
    }

    public static void applyActivePerks(Player p) {
        Map<String, Perk> perks = PerkManager.getAll();
        for (String key : perks.keySet()) {
            if (PerkManager.isActive(p, key)) {
                Perk perk = perks.get(key);
                // A failing perk is logged and skipped, and the loop goes on to enable the rest.
                try {
                    perk.enable(p);
                } catch (Exception ex) {
                    // Log failures but don't crash on one perk's failure
                    NitroPerks.get().getLogger().warning("Failed to enable perk " + key + " for " + p.getName() + " on join.");
                }
            }
        }
    }
}
