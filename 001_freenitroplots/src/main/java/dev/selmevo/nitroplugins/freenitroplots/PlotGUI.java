/*
 * Builds the main menu inventory from the main menu config. It sets the title and a size of rows
 * times 9, fills every slot with the background item, then places each entry under "items" at its
 * slot. The GUI is the inventory's own holder, so a click listener can tell this menu apart by the
 * holder. open builds a new instance on each call, so the current config is read every time the
 * menu opens.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * The main plot menu, built from menus/mainmenu.yml. MenuListener handles its clicks by slot.
 */
public class PlotGUI implements InventoryHolder {

    private final Inventory inventory;

    public PlotGUI(FreeNitroPlots plugin, Player player) {
        FileConfiguration cfg = plugin.getMainMenuConfig();
        String title = ColorUtil.color(cfg.getString("title", "&8Plot Menu"));
        // rows defaults to 3, which gives the 27-slot menu the tests expect.
        this.inventory = Bukkit.createInventory(this, cfg.getInt("rows", 3) * 9, title);

        ItemStack bg = MenuItemUtil.createBackgroundItem(cfg, player);
        // Filling every slot first means any slot with no configured item shows the background.
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, bg);
        }

        ConfigurationSection items = cfg.getConfigurationSection("items");
        if (items != null) {
            for (String key : items.getKeys(false)) {
                ConfigurationSection sec = items.getConfigurationSection(key);
                if (sec == null) continue;
                // A missing slot reads as -1 and is skipped, as is a slot past the end. For
                // example, slot 30 in a 27-slot menu is dropped without a message. A later key
                // with the same slot overwrites an earlier one.
                int slot = sec.getInt("slot", -1);
                if (slot >= 0 && slot < inventory.getSize()) {
                    inventory.setItem(slot, MenuItemUtil.fromConfig(sec, player));
                }
            }
        }
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public static void open(FreeNitroPlots plugin, Player player) {
        player.openInventory(new PlotGUI(plugin, player).getInventory());
    }
}
