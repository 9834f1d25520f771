// Stand-in for a server world (not part of either plug-in): the blocks that have been placed in it.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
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
            @Override public Location getLocation() { return new Location(StandinWorld.this, x, y, z); }

            // A broken block drops itself, and wheat its seeds too.
            @Override
            public Collection<ItemStack> getDrops() {
                List<ItemStack> drops = new ArrayList<>();
                if (!getType().isAir()) drops.add(new ItemStack(getType()));
                if (getType() == Material.WHEAT) drops.add(new ItemStack(Material.WHEAT_SEEDS));
                return drops;
            }

            // A block that needs a pickaxe drops nothing to a weaker tool or a hand.
            @Override
            public Collection<ItemStack> getDrops(ItemStack tool) {
                return pickaxeTier(tool.getType()) >= tierNeeded(getType()) ? getDrops() : new ArrayList<>();
            }
        };
    }

    // The pickaxe a block needs to drop anything: -1 none, 0 wood or gold, 1 stone, 2 iron.
    private static int tierNeeded(Material block) {
        return switch (block) {
            case STONE, COBBLESTONE, DEEPSLATE, COAL_ORE, NETHER_GOLD_ORE -> 0;
            case IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE -> 1;
            case GOLD_ORE, DEEPSLATE_GOLD_ORE, DIAMOND_ORE -> 2;
            default -> -1;
        };
    }

    // A pickaxe's tier, as tierNeeded counts it (diamond 3); anything else is -1.
    private static int pickaxeTier(Material tool) {
        String n = tool.name();
        if (!n.endsWith("_PICKAXE")) return -1;
        return n.startsWith("STONE") ? 1 : n.startsWith("IRON") ? 2 : n.startsWith("DIAMOND") || n.startsWith("NETHERITE") ? 3 : 0;
    }

    // The item lies on the ground there; the server says so.
    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        ((StandinServer) Bukkit.getServer()).print("[world] " + item.getType() + " x" + item.getAmount() + " dropped at "
                + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
        return new DroppedItem(location);
    }

    private static final class DroppedItem extends StandinEntity implements Item {
        DroppedItem(Location location) { super(UUID.randomUUID(), location); }
    }

    // Sets every block between the two corners (x and z inclusive) back to air.
    public void clear(int x1, int z1, int x2, int z2) {
        blocks.keySet().removeIf(p -> p.get(0) >= x1 && p.get(0) <= x2 && p.get(2) >= z1 && p.get(2) <= z2);
    }
}
