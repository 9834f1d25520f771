// Stand-in for Bukkit's org.bukkit.inventory.EquipmentSlot (not part of either plug-in).
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND
}
