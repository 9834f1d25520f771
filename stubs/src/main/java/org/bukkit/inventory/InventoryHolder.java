// Stand-in for Bukkit's org.bukkit.inventory.InventoryHolder (not part of either plug-in).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
