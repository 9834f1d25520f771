package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class TelekinesisPerk extends Perk implements Listener {
    @Override
    public String getName() { return "Telekinesis"; }
    @Override
    public String getPermission() { return "nitroperks.perks.telekinesis"; }
    @Override public void enable(Player p) { /* listener check is via PerkManager.isActive */ }
    @Override public void disable(Player p) {}

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();
        if (!PerkManager.isActive(p, getName())) return;
        // Cancelling stops the vanilla drop and removal, so the block is set to air by hand below.
        e.setCancelled(true);
        // Place block drops into player's inventory (simple telekinesis)
        if (e.getBlock().getDrops().iterator().hasNext()) {
            p.getInventory().addItem(new ItemStack[]{e.getBlock().getDrops().iterator().next()});
        }
        // remove block
        e.getBlock().setType(Material.AIR);
    }
}
