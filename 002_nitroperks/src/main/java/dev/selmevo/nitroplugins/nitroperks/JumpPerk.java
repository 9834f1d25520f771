/*
 * Gives the jump boost effect as a perk: enable applies it, disable removes it, and a null player
 * is ignored.
 */
package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class JumpPerk extends Perk{
    @Override public String getName() { return "Jump"; }
    @Override public String getPermission() { return "nitroperks.perks.jump"; }

    @Override
    public void enable(Player p) {
        if (p == null) return;

        // Lasts 300 ticks, 15 seconds, at level one, ambient and without particles.
        p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 300, 0, true, false));

    }
    @Override
    public void disable(Player p){ 
        if(p==null) return; 
        p.removePotionEffect(PotionEffectType.JUMP_BOOST);
    }
}
