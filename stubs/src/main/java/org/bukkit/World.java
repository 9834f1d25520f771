// Stand-in for Bukkit's org.bukkit.World (not part of either plug-in).
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();
    Block getBlockAt(int x, int y, int z);
    Item dropItemNaturally(Location location, ItemStack item);
}
