// Stand-in for Bukkit 1.21's org.bukkit.potion.PotionEffectType (not part of either plug-in).
package org.bukkit.potion;

/**
 * Only six types exist here, unlike Bukkit's full set.
 */
public abstract class PotionEffectType {
    public static final PotionEffectType SPEED = of("SPEED");
    public static final PotionEffectType HASTE = of("HASTE");
    public static final PotionEffectType JUMP_BOOST = of("JUMP_BOOST");
    public static final PotionEffectType NIGHT_VISION = of("NIGHT_VISION");
    public static final PotionEffectType WATER_BREATHING = of("WATER_BREATHING");
    public static final PotionEffectType GLOWING = of("GLOWING");

    private static PotionEffectType of(String name) {
        return new PotionEffectType() {
            @Override
            public String getName() { return name; }
        };
    }

    public abstract String getName();
}
