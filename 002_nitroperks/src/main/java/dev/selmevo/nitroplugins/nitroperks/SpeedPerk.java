package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SpeedPerk extends Perk {
    @Override
    public String getName() { return "Speed"; }
    @Override
    public String getPermission() { return "nitroperks.perks.speed"; }
    @Override
    public void enable(Player p) {
        if (p == null) return;
        // 20 * 15 = 300 ticks, which is 15 seconds at 20 ticks per second; amplifier 0 is level I.
        p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20 * 15, 0, true, false));
    }
    @Override
    public void disable(Player p) {
        if (p == null) return;
        p.removePotionEffect(PotionEffectType.SPEED);
    }
}
