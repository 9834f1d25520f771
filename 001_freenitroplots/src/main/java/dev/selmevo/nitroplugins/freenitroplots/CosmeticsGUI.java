/*
 * Builds the plot cosmetics chest menu from the cosmetics menu config and opens it for players who
 * have the cosmetics permission. The constructor first fills every slot with the background item.
 * It then places each entry under items, and after that each entry under navigation, at its
 * configured slot. Because later writes win, a navigation entry replaces an item that shares its
 * slot. The object is the inventory's holder, so the open inventory can be traced back to this
 * menu type.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CosmeticsGUI implements InventoryHolder {

    private final FreeNitroPlots plugin;
    private final Inventory inventory;

    public CosmeticsGUI(FreeNitroPlots plugin, Player player) {
        this.plugin = plugin;

        FileConfiguration cfg = plugin.getCosmeticsMenuConfig();
        String title = ColorUtil.color(cfg.getString("title", "&8Plot Cosmetics"));
        // The size is rows times 9, so the default of 6 gives 54 slots; rows above 6 go past the
        // largest chest size.
        int rows = cfg.getInt("rows", 6);

        this.inventory = Bukkit.createInventory(this, rows * 9, title);

        // Background
        ItemStack bg = MenuItemUtil.createBackgroundItem(cfg, player);
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, bg);
        }

        // Items
        ConfigurationSection items = cfg.getConfigurationSection("items");
        if (items != null) {
            for (String key : items.getKeys(false)) {
                ConfigurationSection section = items.getConfigurationSection(key);
                if (section == null) continue;

                ItemStack item = MenuItemUtil.fromConfig(section, player);
                // A missing slot reads as -1 and places nothing. Slots outside the inventory are
                // skipped silently: with 3 rows (27 slots), slot 30 is ignored.
                int slot = section.getInt("slot", -1);
                if (slot >= 0 && slot < inventory.getSize()) {
                    inventory.setItem(slot, item);
                }
            }
        }

        // Navigation
        ConfigurationSection nav = cfg.getConfigurationSection("navigation");
        if (nav != null) {
            // Navigation entries follow the same slot rules as items and are placed after them.
            for (String key : nav.getKeys(false)) {
                ConfigurationSection sec = nav.getConfigurationSection(key);
                if (sec == null) continue;

                ItemStack item = MenuItemUtil.fromConfig(sec, player);
                int slot = sec.getInt("slot", -1);
                if (slot >= 0 && slot < inventory.getSize()) {
                    inventory.setItem(slot, item);
                }
            }
        }
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public static void open(FreeNitroPlots plugin, Player player) {
        // The permission is checked before anything is built. The denial message has %prefix%
        // replaced with the colored prefix.
        if (!PermissionService.hasCosmetics(player)) {
            player.sendMessage(ColorUtil.color(plugin.getMessages()
                    .getString("no-permission", "&cNo permission.")
                    .replace("%prefix%", plugin.getPrefix())));
            return;
        }

        CosmeticsGUI gui = new CosmeticsGUI(plugin, player);
        player.openInventory(gui.getInventory());
    }
}
