/*
 * Builds a fixed 54-slot menu for plot time, drawn from the cosmetics menu config. The constructor
 * fills background borders, then navigation, then a glowing header at slot 4, then the entries
 * under "menus.time.items". Each step can overwrite the previous one in shared slots. The menu
 * type and the menu it was opened from are stored on the holder, so code that has the open
 * inventory can read them back through the getters.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class PlotExtras implements InventoryHolder {

    /**
     * TIME is the only type, and openTime is the only opener here.
     */
    public enum MenuType {
        TIME
    }

    public enum MenuSource {
        /**
         * Records which menu the player came from; within this class it is only returned by
         * getSource.
         */
        COSMETICS, SETTINGS
    }

    private final FreeNitroPlots plugin;
    private final Inventory inventory;
    private final MenuType menuType;
    private final MenuSource source;

    public PlotExtras(FreeNitroPlots plugin, Player player, MenuType type, MenuSource source) {
        this.plugin = plugin;
        this.menuType = type;
        this.source = source;
        FileConfiguration cfg = plugin.getCosmeticsMenuConfig();

        String title = ColorUtil.color(cfg.getString("title", "&8Plot Extras"));
        // Size is fixed at 54 here, unlike PlotBiome, which reads a rows value. The border loop
        // below also hard-codes 54, so changing one means changing both.
        this.inventory = Bukkit.createInventory(this, 54, title);

        // Fill background borders
        ItemStack bg = MenuItemUtil.createBackgroundItem(cfg, player);
        for (int i = 0; i < 54; i++) {
            if (i <= 8 || (i >= 10 && i <= 17) || i % 9 == 1 || i % 9 == 8 || i >= 46 || i % 9 == 0) {
                inventory.setItem(i, bg);
            }
        }

        // Load navigation
        loadNavigation(cfg, player);

        // Header
        loadHeaders(player);

        // Items
        loadItems(player, cfg);
    }

    private void loadNavigation(FileConfiguration cfg, Player player) {
        ConfigurationSection nav = cfg.getConfigurationSection("navigation");
        if (nav == null) return;

        for (String key : nav.getKeys(false)) {
            ConfigurationSection sec = nav.getConfigurationSection(key);
            if (sec == null) continue;
            ItemStack item = MenuItemUtil.fromConfig(sec, player);
            int slot = sec.getInt("slot", -1);
            // An entry without a slot (default -1) or past the last slot is skipped.
            if (slot < 0 || slot >= inventory.getSize()) continue;
            // Only the navigation entry set at slot 36 glows.
            if (slot == 36) {
                MenuItemUtil.addGlow(item);
            }
            inventory.setItem(slot, item);
        }
    }

    private void loadHeaders(Player player) {
        // The header is built in code rather than read from config, so changing its text or slot
        // needs a code change.
        ItemStack timeHeader = MenuItemUtil.createBaseHead(
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGZiNmZhN2FkNGEzZTUzMTY1NWQwNGVjOGI5YTQ1ZmRlYjQ1YjdmNDg2OTI4NzAxZTE5ZjkwYzZiZGZhYjRhIn19fQ==",
                "&fTime", "&7Change plot time.", "&8↪ &7Click to select.");
        MenuItemUtil.addGlow(timeHeader);
        inventory.setItem(4, timeHeader);
    }

    private void loadItems(Player player, FileConfiguration cfg) {
        // Entries are read from this path whatever menuType holds.
        String path = "menus.time.items";
        ConfigurationSection items = cfg.getConfigurationSection(path);
        if (items == null) return;

        for (String key : items.getKeys(false)) {
            ConfigurationSection sec = items.getConfigurationSection(key);
            if (sec == null) continue;

            int slot = sec.getInt("slot", -1);
            // A time entry with no slot key (default -1) or one beyond slot 53 is dropped.
            if (slot < 0 || slot >= inventory.getSize()) continue;

            ItemStack item = MenuItemUtil.fromConfig(sec, player);
            inventory.setItem(slot, item);
        }
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public MenuType getMenuType() {
        return menuType;
    }

    public MenuSource getSource() {
        return source;
    }

    public static void openTime(FreeNitroPlots plugin, Player player, MenuSource source) {
        player.openInventory(new PlotExtras(plugin, player, MenuType.TIME, source).getInventory());
    }
}
