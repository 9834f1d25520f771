/*
 * Builds a chest menu for choosing a plot's wall material from the walls config. The constructor
 * sizes the inventory, paints background panes, places navigation buttons, then loads the first
 * category. loadCategory redraws the category buttons with a glow on the active one, clears a
 * fixed 17-slot grid and refills it from that category's items. Items the player lacks permission
 * for get a locked look, and the one matching the plot's current wall glows. open builds the menu,
 * shows it and schedules a client refresh two ticks later.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import com.plotsquared.core.plot.Plot;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Plot wall editor GUI.
 *
 * <p>Layout:
 * <ul>
 *   <li>Row 0 (slots 0–8): decorative background panes</li>
 *   <li>Category selector buttons at their configured slots</li>
 *   <li>Rows 2–4 (central 17 slots): wall material display grid</li>
 * </ul>
 */
public class PlotWalls implements InventoryHolder {

    private final FreeNitroPlots plugin;
    private final Inventory inventory;
    /**
     * Stays -1 until loadCategory finds a category button whose slot matches the loaded category;
     * it then holds that slot.
     */
    private int currentCategorySlot = -1;

    public PlotWalls(FreeNitroPlots plugin, Player player) {
        this.plugin = plugin;
        FileConfiguration cfg = plugin.getPlotWallsConfig();

        String title = ColorUtil.color(cfg.getString("title", "&8Plot Walls"));
        int rows = cfg.getInt("rows", 6);
        // Size is rows times 9, so the default of 6 rows gives 54 slots.
        this.inventory = Bukkit.createInventory(this, rows * 9, title);

        // ── Background border ────────────────────────────────────────────────
        ItemStack bg = MenuItemUtil.createBackgroundItem(cfg, player);
        for (int i = 0; i < inventory.getSize(); i++) {
            // Covers rows 0 and 1, columns 0, 1 and 8, and slots from 46 up. With 6 rows this
            // leaves columns 2 to 7 of rows 2 to 4 empty. For example, slot 20 (20 % 9 = 2) stays
            // empty, while slot 19 (19 % 9 = 1) gets a pane.
            if (i <= 8 || (i >= 10 && i <= 17) || i % 9 == 1 || i % 9 == 8 || i >= 46 || i % 9 == 0) {
                inventory.setItem(i, bg);
            }
        }

        // ── Navigation buttons ───────────────────────────────────────────────
        loadNavigation(cfg, player);

        // ── Initial category (first one) ─────────────────────────────────────
        ConfigurationSection cats = cfg.getConfigurationSection("categories");
        if (cats != null) {
            // Takes the first key in the order getKeys returns.
            String first = cats.getKeys(false).iterator().next();
            loadCategory(cats.getConfigurationSection(first), player);
        }
    }

    // ── Navigation ──────────────────────────────────────────────────────────

    private void loadNavigation(FileConfiguration cfg, Player player) {
        ConfigurationSection nav = cfg.getConfigurationSection("navigation");
        if (nav == null) return;

        for (String key : nav.getKeys(false)) {
            ConfigurationSection sec = nav.getConfigurationSection(key);
            if (sec == null) continue;
            ItemStack item = MenuItemUtil.fromConfig(sec, player);
            int slot = sec.getInt("slot", -1);
            // The navigation button in slot 18 always glows.
            if (slot == 18) MenuItemUtil.addGlow(item);
            inventory.setItem(slot, item);
        }
    }

    // ── Category loading ────────────────────────────────────────────────────

    /**
     * Loads the given category into the central wall grid, updating the category
     * buttons to show which category is active (adds glow to it).
     */
    public void loadCategory(ConfigurationSection catSec, Player player) {
        if (catSec == null) return;

        FileConfiguration cfg = plugin.getPlotWallsConfig();

        // ── Category selector buttons ────────────────────────────────────────
        ConfigurationSection cats = cfg.getConfigurationSection("categories");
        if (cats != null) {
            for (String key : cats.getKeys(false)) {
                ConfigurationSection sec = cats.getConfigurationSection(key);
                if (sec == null) continue;
                ItemStack item = MenuItemUtil.fromConfig(sec, player);
                // Glow the currently active category button.
                if (sec.getInt("slot") == catSec.getInt("slot")) {
                    MenuItemUtil.addGlow(item);
                    currentCategorySlot = sec.getInt("slot");
                }
                inventory.setItem(sec.getInt("slot"), item);
            }
        }

        // ── Clear wall grid ──────────────────────────────────────────────────
        int[] fieldSlots = {20, 21, 22, 23, 24, 25, 30, 31, 32, 33, 34, 38, 39, 40, 41, 42, 43};
        // Clears the grid first so that a category with fewer items leaves no items from the
        // previously shown one.
        for (int s : fieldSlots) inventory.setItem(s, null);

        // ── Populate wall grid ───────────────────────────────────────────────
        ConfigurationSection items = catSec.getConfigurationSection("items");
        if (items == null) return;

        Plot plot = PlotService.getCurrentPlot(player);
        String currentWall = PlotService.getCurrentWall(plot);
        int i = 0;

        for (String key : items.getKeys(false)) {
            // At most 17 items are shown; further keys are ignored.
            if (i >= fieldSlots.length) break;
            ConfigurationSection isec = items.getConfigurationSection(key);
            // A missing section still occupies its grid slot.
            if (isec == null) {
                // Skipping without a placement leaves that slot empty after the clear above.
                i++;
                continue;
            }

            // Upper-cases first so the prefix matches case-insensitively: "minecraft:oak_planks"
            // becomes "OAK_PLANKS". A missing value falls back to "STONE".
            String wVal = isec.getString("item", "STONE").toUpperCase().replace("MINECRAFT:", "");
            String perm = isec.getString("permission");
            // Without a configured permission, one is derived from the material, e.g.
            // "nitroplots.walls.oak_planks".
            if (perm == null || perm.isEmpty()) perm = "nitroplots.walls." + wVal.toLowerCase();

            ItemStack item = MenuItemUtil.fromConfig(isec, player);

            // ── Permission check ─────────────────────────────────────────────
            if (!PermissionService.hasWall(player, perm)) {
                // Grey out and add lock lore.
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    // Colour codes are stripped so the grey lock prefix controls the whole name.
                    String rawName = meta.hasDisplayName() ? meta.getDisplayName() : wVal;
                    meta.setDisplayName(ColorUtil.color("&8[X] &7" + ChatColor.stripColor(rawName)));

                    List<String> lore = new ArrayList<>();
                    List<String> lockLore = cfg.getStringList("lock-display.lore");
                    // The built-in locked lore is used only when no lock-display.lore list is
                    // configured.
                    if (lockLore.isEmpty()) {
                        lore.add(ColorUtil.color("&7"));
                        lore.add(ColorUtil.color("&c&l! LOCKED !"));
                        lore.add(ColorUtil.color("&7Requires: &f" + perm));
                    } else {
                        for (String line : lockLore) {
                            // Each configured lore line can reference the required node through
                            // the %permission% placeholder.
                            lore.add(ColorUtil.color(line.replace("%permission%", perm)));
                        }
                    }
                    meta.setLore(lore);
                    item.setItemMeta(meta);
                }
            } else if (wVal.equalsIgnoreCase(currentWall) || currentWall.equalsIgnoreCase(wVal)) {
                // Glow the currently selected wall.
                MenuItemUtil.addGlow(item);
            }

            // Locked and unlocked items are both placed. The grid index only advances for keys
            // that are processed before the 17-slot limit.
            inventory.setItem(fieldSlots[i], item);
            i++;
        }
    }

    @Override
    public Inventory getInventory() { return inventory; }

    public static void open(FreeNitroPlots plugin, Player player) {
        player.openInventory(new PlotWalls(plugin, player).getInventory());
        // Two ticks after opening, the inventory contents are resent to the client.
        Bukkit.getScheduler().runTaskLater(plugin, player::updateInventory, 2L);
    }

    /**
     * Returns -1 if no category has been loaded.
     */
    public int getCurrentCategorySlot() { return currentCategorySlot; }
}
