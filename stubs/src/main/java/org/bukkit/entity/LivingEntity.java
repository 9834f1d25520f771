// Stand-in for Paper 1.21's org.bukkit.entity.LivingEntity (not part of either plug-in).
package org.bukkit.entity;

import org.bukkit.inventory.EquipmentSlot;

public interface LivingEntity extends Entity {
    void damageItemStack(EquipmentSlot slot, int amount);
}
