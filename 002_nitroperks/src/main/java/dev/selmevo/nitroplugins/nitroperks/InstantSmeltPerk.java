package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.EquipmentSlot;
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

    // A break that another handler, such as a region protection, cancelled stays untouched.
    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();
        // Only players with the perk active are affected, and ores not listed below break
        // normally, as does every block in creative mode, where a break drops nothing.
        if (!PerkManager.isActive(p, getName()) || p.getGameMode() == GameMode.CREATIVE) return;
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

        // Only an ore that the tool in hand gets a drop from gives the ingot.
        if (drop != null && !e.getBlock().getDrops(p.getInventory().getItemInMainHand()).isEmpty()) {
            // Cancelling stops the normal drops and experience. The block is then cleared by hand,
            // the tool is worn as the break would have worn it, and exactly one ingot goes into
            // the inventory, or drops at the block when it doesn't fit.
            e.setCancelled(true);
            e.getBlock().setType(Material.AIR);
            p.damageItemStack(EquipmentSlot.HAND, 1);
            for (ItemStack left : p.getInventory().addItem(new ItemStack(drop, 1)).values()) {
                p.getWorld().dropItemNaturally(e.getBlock().getLocation(), left);
            }
        }
    }
}
