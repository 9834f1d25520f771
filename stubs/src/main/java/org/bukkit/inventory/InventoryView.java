// Stand-in for Bukkit 1.21's org.bukkit.inventory.InventoryView (an interface since 1.21; not part of either plug-in).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Inventory getTopInventory();
    Inventory getBottomInventory();
    HumanEntity getPlayer();
    String getTitle();
}
