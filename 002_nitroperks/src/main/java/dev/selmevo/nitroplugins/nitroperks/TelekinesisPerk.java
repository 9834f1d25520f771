package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class TelekinesisPerk extends Perk implements Listener {
    @Override
    public String getName() { return "Telekinesis"; }
    @Override
    public String getPermission() { return "nitroperks.perks.telekinesis"; }
    @Override public void enable(Player p) { /* listener check is via PerkManager.isActive */ }
    @Override public void disable(Player p) {}

    // A break that another handler, such as a region protection, cancelled stays untouched.
    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();
        // A break in creative mode drops nothing, so it is left to the server.
        if (!PerkManager.isActive(p, getName()) || p.getGameMode() == GameMode.CREATIVE) return;
        // Cancelling stops the vanilla drop and removal, so the block is set to air by hand below.
        e.setCancelled(true);
        // Place the drops the tool in hand gets into player's inventory (simple telekinesis); what
        // doesn't fit drops at the block.
        for (ItemStack drop : e.getBlock().getDrops(p.getInventory().getItemInMainHand())) {
            for (ItemStack left : p.getInventory().addItem(drop).values()) {
                p.getWorld().dropItemNaturally(e.getBlock().getLocation(), left);
            }
        }
        // The cancelled break doesn't wear the tool, so it is worn here, unless the block breaks at
        // once, which wears no tool.
        if (e.getBlock().getType().getHardness() > 0) p.damageItemStack(EquipmentSlot.HAND, 1);
        // remove block
        e.getBlock().setType(Material.AIR);
    }
}
