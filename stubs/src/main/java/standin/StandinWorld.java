// Stand-in for a server world (not part of either plug-in): the blocks that have been placed in it.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class StandinWorld implements World {
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    public StandinWorld(String name) { this.name = name; }

    @Override
    public String getName() { return name; }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        List<Integer> pos = List.of(x, y, z);
        return new Block() {
            @Override public Material getType() { return blocks.getOrDefault(pos, Material.AIR); }
            @Override public void setType(Material type) { blocks.put(pos, type); }

            // A broken block drops itself.
            @Override
            public Collection<ItemStack> getDrops() {
                List<ItemStack> drops = new ArrayList<>();
                if (!getType().isAir()) drops.add(new ItemStack(getType()));
                return drops;
            }
        };
    }

    // Sets every block between the two corners (x and z inclusive) back to air.
    public void clear(int x1, int z1, int x2, int z2) {
        blocks.keySet().removeIf(p -> p.get(0) >= x1 && p.get(0) <= x2 && p.get(2) >= z1 && p.get(2) <= z2);
    }
}
