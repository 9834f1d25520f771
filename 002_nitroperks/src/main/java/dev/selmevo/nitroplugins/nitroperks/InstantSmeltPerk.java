package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class InstantSmeltPerk extends Perk implements Listener {
    @Override 
    public String getName() { 
        return "instantsmelt"; 
    }
    @Override 
    public String getPermission() { 
        return "nitroperks.perks.instantsmelt";
    }

    @Override public void enable(Player p) { }
    @Override public void disable(Player p) { }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();
        // Only players with the perk active are affected, and ores not listed below break
        // normally.
        if (!PerkManager.isActive(p, getName())) return;
        Material block = e.getBlock().getType();
        Material drop = null;

        if (block == Material.IRON_ORE || block == Material.DEEPSLATE_IRON_ORE) {
            drop = Material.IRON_INGOT;
        } 
        else if (block == Material.GOLD_ORE || block == Material.DEEPSLATE_GOLD_ORE || block == Material.NETHER_GOLD_ORE) {
            drop = Material.GOLD_INGOT;
        } 
        else if (block == Material.COPPER_ORE || block == Material.DEEPSLATE_COPPER_ORE) {
            drop = Material.COPPER_INGOT;
        }

        if (drop != null) {
            // Cancelling stops the normal drops and experience. The block is then cleared by hand
            // and exactly one ingot goes into the inventory.
            e.setCancelled(true);
            e.getBlock().setType(Material.AIR);
            p.getInventory().addItem(new ItemStack(drop, 1));
        }
    }
}
