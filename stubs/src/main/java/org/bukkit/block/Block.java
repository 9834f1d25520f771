// Stand-in for Bukkit's org.bukkit.block.Block (not part of either plug-in).
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public interface Block {
    Material getType();
    void setType(Material type);
    Collection<ItemStack> getDrops();
    Collection<ItemStack> getDrops(ItemStack tool);
    Location getLocation();
}
