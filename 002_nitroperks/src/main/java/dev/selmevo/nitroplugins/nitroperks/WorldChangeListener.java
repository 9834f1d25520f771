/*
 * Turns off active perks that are listed for the world a player enters, by reading the
 * disabled_worlds.<key> list from config and calling PerkManager.setActive with false, which
 * stores the flag and runs the perk's disable hook.
 */
package dev.selmevo.nitroplugins.nitroperks;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;

public class WorldChangeListener implements Listener {

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent e) {
        Player p = e.getPlayer();
        String currentWorld = p.getWorld().getName();

        for (String perkKey : PerkManager.getAll().keySet()) {
            if (PerkManager.isActive(p, perkKey)) {
                // The key is normalized, e.g. disabled_worlds.water-breath; a missing list reads
                // as empty, so the perk stays on.
                List<String> disabledWorlds = NitroPerks.get().getConfig().getStringList("disabled_worlds." + perkKey);
                if (disabledWorlds.contains(currentWorld)) {
                    PerkManager.setActive(p, perkKey, false);
                    p.sendMessage(MessageManager.get("disabled-in-world"));
                }
            }
        }
    }
}
