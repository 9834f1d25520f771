// Stand-in for a server inventory (not part of either plug-in): a menu, or a player's 41 slots
// (0-8 hotbar, 9-35 storage, 36-40 armour and off hand).
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinInventory implements PlayerInventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public StandinInventory(InventoryHolder holder, int size, String title) {
        // Any positive multiple of 9 passes here, and so do 41 and 5, whereas Bukkit rejects
        // custom inventories that are not between 9 and 54 slots.
        if (size <= 0 || (size % 9 != 0 && size != 41 && size != 5)) throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() { return title; }
    @Override public int getSize() { return items.length; }
    @Override public ItemStack getItem(int index) { return purge()[index]; }
    @Override public void setItem(int index, ItemStack item) { items[index] = item; }
    @Override public ItemStack[] getContents() { return purge().clone(); }

    // A stack used up to nothing leaves its slot empty.
    private ItemStack[] purge() {
        for (int i = 0; i < items.length; i++) if (items[i] != null && items[i].getAmount() <= 0) items[i] = null;
        return items;
    }
    @Override public InventoryHolder getHolder() { return holder; }

    @Override
    public void clear() { java.util.Arrays.fill(items, null); }

    // Fills stacks of the same item first, then empty slots (storage only, up to 36), 64 to a stack.
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        int slots = Math.min(items.length, 36);
        for (int i = 0; i < add.length; i++) {
            int amount = add[i].getAmount();
            for (int s = 0; s < slots && amount > 0; s++) {
                if (items[s] != null && items[s].isSimilar(add[i]) && items[s].getAmount() < 64) {
                    // Every item stacks to 64 here, whereas Bukkit uses each item's own maximum
                    // stack size, such as 1 for tools.
                    int moved = Math.min(amount, 64 - items[s].getAmount());
                    items[s].setAmount(items[s].getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int s = 0; s < slots && amount > 0; s++) {
                if (items[s] == null) {
                    items[s] = add[i].clone();
                    items[s].setAmount(Math.min(amount, 64));
                    amount -= items[s].getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = add[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public ItemStack getItemInMainHand() { return getItem(0) != null ? items[0] : new ItemStack(Material.AIR, 0); }
}
