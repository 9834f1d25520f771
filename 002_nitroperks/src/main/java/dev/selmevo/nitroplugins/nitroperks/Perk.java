package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.entity.Player;

/**
 * getName is the display name, which PerkManager normalizes into the registry key.
 */
public abstract class Perk {
    public abstract String getName();

    // Default permission for this perk - can be overridden by subclasses.
    public String getPermission() {
        // Built from the raw name, not the normalized key. The subclasses shown override it.
        return "nitroperks.perk." + getName();
    }

    public abstract void enable(Player p);
    public abstract void disable(Player p);

    public boolean hasPerk(Player p) {
        // Checks only the permission. PerkManager.isOwned also consults stored state.
        return p.hasPermission(getPermission());
    }
}
