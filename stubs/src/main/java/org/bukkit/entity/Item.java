// Stand-in for Bukkit's org.bukkit.entity.Item (not part of either plug-in): an item lying on the ground.
package org.bukkit.entity;

public interface Item extends Entity {
}
