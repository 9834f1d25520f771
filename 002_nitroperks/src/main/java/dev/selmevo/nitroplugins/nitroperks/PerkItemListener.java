/*
 * Acts on right clicks with an item that carries the unlock_item tag. It reads the perk key stored
 * in the item's data and cancels the interaction. If the player already owns the perk, it says so;
 * otherwise it grants the perk, takes one item from the stack and confirms.
 */
package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Redeems the unlock items that /nitroperks itemgive makes: a right click gives the perk and uses up
 * one item. Items without the unlock tag are left alone.
 */
public class PerkItemListener implements Listener {

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Left clicks and physical actions return at once, so only right clicks redeem.
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack item = e.getItem();
        ItemMeta meta = item == null ? null : item.getItemMeta();
        if (meta == null) return;
        PersistentDataContainer data = meta.getPersistentDataContainer();
        // Only the presence of the tag is checked; its byte value is never read.
        if (!data.has(new NamespacedKey(NitroPerks.get(), "unlock_item"), PersistentDataType.BYTE)) return;
        String perkKey = data.get(MenuManager.getPerkKey(), PersistentDataType.STRING);
        Perk perk = PerkManager.get(perkKey);
        // A missing or unknown perk key returns before cancelling, so the item is used normally.
        if (perk == null) return;

        // Cancelling before the ownership check stops the item's normal use even when nothing is
        // redeemed.
        e.setCancelled(true);
        Player p = e.getPlayer();
        if (PerkManager.isOwned(p, perkKey)) {
            p.sendMessage(MessageManager.get("perk-already").replace("{perk}", perk.getName()).replace("{player}", p.getName()));
            return;
        }
        // The perk is granted before the item is used up.
        PerkManager.setPerk(p, perkKey, true);
        // One item is taken; for example, a stack of 3 becomes 2.
        item.setAmount(item.getAmount() - 1);
        p.sendMessage(MessageManager.get("perk-redeemed").replace("{perk}", perk.getName()));
    }
}
