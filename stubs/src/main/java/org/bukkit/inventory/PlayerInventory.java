// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory (not part of either plug-in).
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInMainHand();
}
