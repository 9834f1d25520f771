// Stand-in for Bukkit's org.bukkit.potion.PotionEffect (not part of either plug-in).
package org.bukkit.potion;

/**
 * Amplifier and flags are dropped, unlike Bukkit.
 */
public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this.type = type;
        this.duration = duration;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
}
