/*
 * Water Breath perk: enable adds water breathing for 300 ticks (15 seconds) at level I, ambient
 * and without particles; disable removes the effect, and a null player is ignored.
 */
package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class WaterBreathPerk extends Perk {
    @Override public String getName() { return "Water Breath"; }
    @Override public String getPermission() { return "nitroperks.perks.waterbreath"; }
    @Override public void enable(Player p) { if (p != null) p.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 300, 0, true, false)); }
    @Override public void disable(Player p) { if (p != null) p.removePotionEffect(PotionEffectType.WATER_BREATHING); }
}
