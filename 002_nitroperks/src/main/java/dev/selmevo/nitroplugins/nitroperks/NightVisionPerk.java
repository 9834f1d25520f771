package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Night vision lasts 300 ticks (15 s) at level I, with the ambient flag on and no particles.
 */
public class NightVisionPerk extends Perk {

    @Override
    public String getName() {
        return "Night Vision";
    }

    @Override
    public String getPermission() {
        return "nitroperks.perks.nightvision";
    }

    @Override
    public void enable(Player p) {
        if (p != null) {
            p.addPotionEffect(
                    new PotionEffect(PotionEffectType.NIGHT_VISION, 300, 0, true, false)
            );
        }
    }

    @Override
    public void disable(Player p) {
        if (p != null) {
            // Removes night vision from any source, not just this perk.
            p.removePotionEffect(PotionEffectType.NIGHT_VISION);
        }
    }
}
