/*
 * Declares the no-fall perk and its permission node; enable and disable do nothing and the class
 * defines no event handlers.
 */
package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class FallDamagePerk extends Perk implements Listener {
    @Override public String getName() { return "no-fall"; }
    @Override public String getPermission() { return "nitroperks.perk.no-fall"; }
    @Override public void enable(Player p) { }
    @Override public void disable(Player p) { }
}
