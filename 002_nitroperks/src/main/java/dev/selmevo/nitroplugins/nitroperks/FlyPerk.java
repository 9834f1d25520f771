/*
 * Lets a player fly as a perk: enable allows flight, and disable revokes it and stops any flight
 * in progress.
 */
package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class FlyPerk extends Perk implements Listener {
    @Override
    public String getName() { return "Fly"; }

    @Override
    public String getPermission() { return "nitroperks.perks.fly"; }

    @Override
    public void enable(Player p) {
        if (p.getGameMode() != GameMode.CREATIVE) p.setAllowFlight(true);
    }

    @Override
    public void disable(Player p) {
        // Creative players are left alone both ways, which keeps creative flight intact.
        if (p.getGameMode() != GameMode.CREATIVE) {
            p.setAllowFlight(false);
            p.setFlying(false);
        }
    }
}
