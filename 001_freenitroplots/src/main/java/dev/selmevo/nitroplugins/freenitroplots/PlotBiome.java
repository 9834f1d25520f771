/*
 * Builds a chest menu listing the biomes set in the plot-biome config and makes the plot's current
 * biome glow. The constructor places background, then navigation, then biome entries, so later
 * items overwrite background in shared slots. The class is its own inventory holder, so code
 * holding the open inventory can get this object back. open() shows a fresh instance and schedules
 * a refresh.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import com.plotsquared.core.plot.Plot;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class PlotBiome implements InventoryHolder {

    private final FreeNitroPlots plugin;
    private final Inventory inventory;

    public PlotBiome(FreeNitroPlots plugin, Player player) {
        this.plugin = plugin;
        FileConfiguration cfg = plugin.getPlotBiomeConfig();
        String title = ColorUtil.color(cfg.getString("title", "&8Plot Biome"));
        // Size is rows times nine; the default of 6 rows gives 54 slots.
        int rows = cfg.getInt("rows", 6);
        this.inventory = Bukkit.createInventory(this, rows * 9, title);

        // Fill background borders
        ItemStack bg = MenuItemUtil.createBackgroundItem(cfg, player);
        for (int i = 0; i < inventory.getSize(); i++) {
            // Fills rows 0 and 1, columns 0, 1 and 8, and every slot from 46 on. For example, slot
            // 27 (column 0) gets background, while slot 20 (column 2) stays empty for biome items.
            if (i <= 8 || (i >= 10 && i <= 17) || i % 9 == 1 || i % 9 == 8 || i >= 46 || i % 9 == 0) {
                inventory.setItem(i, bg);
            }
        }

        // Load navigation
        loadNavigation(cfg, player);

        // Load biomes list
        ConfigurationSection biomes = cfg.getConfigurationSection("biomes");
        if (biomes != null) {
            Plot plot = PlotService.getCurrentPlot(player);
            // Looked up once before the loop and reused for every entry.
            String currentBiome = PlotService.getCurrentBiome(plot);

            for (String id : biomes.getKeys(false)) {
                ConfigurationSection sec = biomes.getConfigurationSection(id);
                if (sec == null) continue;

                int slot = sec.getInt("slot", -1);
                if (slot < 0 || slot >= inventory.getSize()) continue;

                ItemStack item = MenuItemUtil.fromConfig(sec, player);

                // Highlight the plot's current biome
                String biomeVal = sec.getString("command-value", "").toUpperCase().replace("MINECRAFT:", "");
                if (biomeVal.equalsIgnoreCase(currentBiome) || currentBiome.equalsIgnoreCase(biomeVal)) {
                    MenuItemUtil.addGlow(item);
                }

                inventory.setItem(slot, item);
            }
        }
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
            // Only the navigation entry set at slot 27 glows; PlotExtras makes slot 36 glow
            // instead.
            if (slot == 27) {
                MenuItemUtil.addGlow(item);
            }
            inventory.setItem(slot, item);
        }
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public static void open(FreeNitroPlots plugin, Player player) {
        player.openInventory(new PlotBiome(plugin, player).getInventory());
        
        // Resend the inventory contents shortly after opening
        Bukkit.getScheduler().runTaskLater(plugin, player::updateInventory, 2L);
    }
}
