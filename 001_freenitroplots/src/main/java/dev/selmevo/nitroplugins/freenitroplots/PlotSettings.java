/*
 * Builds the 54-slot plot settings chest menu. The menu is its own InventoryHolder, so the
 * inventory's holder is this object and its tab. The constructor fills the background and the
 * navigation items from the plot settings config, then lays out the flag grid from the flags
 * config. The grid holds up to twelve flags in two rows of six, with a state dye under each icon
 * whose state comes from PlotService.getFlagValue. open builds a fresh menu on every call, so the
 * states are read again each time.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import com.plotsquared.core.plot.Plot;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class PlotSettings implements InventoryHolder {

    private final FreeNitroPlots plugin;
    private final Inventory inventory;
    /**
     * The constructor overwrites this with the requested tab before any item is placed.
     */
    private Tab currentTab = Tab.FLAGS;

    public enum Tab {
        FLAGS
    }

    public PlotSettings(FreeNitroPlots plugin, Player player, Tab tab) {
        this.plugin = plugin;
        this.currentTab = tab;
        this.inventory = Bukkit.createInventory(this, 54, ColorUtil.color("&#989998&lP&#899195&lL&#7A8893&lO&#6B8090&lT&#5B778D&lM&#4C6F8A&lE&#3D6688&lN&#2E5E85&lU &8| &fSettings"));
        // The layout is placed before the tab, so the flag grid overwrites background and
        // navigation slots that it shares with them.
        setupLayout(player);
        loadTab(player, tab);
    }

    private void setupLayout(Player player) {
        FileConfiguration cfg = plugin.getPlotSettingsConfig();
        ItemStack bg = MenuItemUtil.fromConfig(cfg.getConfigurationSection("background"), player);
        // The same background ItemStack goes into every slot, and later setItem calls replace it
        // slot by slot.
        for (int i = 0; i < inventory.getSize(); i++) inventory.setItem(i, bg);
        
        ConfigurationSection nav = cfg.getConfigurationSection("navigation");
        if (nav != null) {
            loadNavItem(nav.getConfigurationSection("flags"), Tab.FLAGS, player);
            // The back item is passed a null tab, so it never glows.
            loadNavItem(nav.getConfigurationSection("back"), null, player);
        }
    }
    
    private void loadNavItem(ConfigurationSection sec, Tab tab, Player player) {
        if (sec == null) return;
        ItemStack item = MenuItemUtil.fromConfig(sec, player);
        if (tab != null && currentTab == tab) {
            MenuItemUtil.addGlow(item);
        }
        // A missing slot key puts the item in slot 0.
        inventory.setItem(sec.getInt("slot", 0), item);
    }

    private void loadTab(Player player, Tab tab) {
        if (tab == Tab.FLAGS) {
            FileConfiguration flagCfg = plugin.getPlotFlagsConfig();
            ConfigurationSection flagsSec = flagCfg.getConfigurationSection("flags");
            if (flagsSec == null) return;
            
            // Flags keep the order in which the section returns its keys.
            List<String> flagNames = new ArrayList<>(flagsSec.getKeys(false));
            
            Plot plot = PlotService.getCurrentPlot(player);
            // With no current plot, every dye shows the deactivated state.
            if (plot != null) {
                plot = PlotService.getFreshPlot(plot);
            }

            ConfigurationSection actSec = flagCfg.getConfigurationSection("activated");
            ConfigurationSection disSec = flagCfg.getConfigurationSection("disabled");
            
            String actName = (actSec != null ? actSec.getString("name", "&a&lActivated") : "&a&lActivated");
            String disName = (disSec != null ? disSec.getString("name", "&7&lDeactivated") : "&7&lDeactivated");
            
            String actMatStr = (actSec != null ? actSec.getString("material", "LIME_DYE") : "LIME_DYE");
            String disMatStr = (disSec != null ? disSec.getString("material", "GRAY_DYE") : "GRAY_DYE");
            
            List<String> actLoreList = (actSec != null ? actSec.getStringList("lore") : new ArrayList<>());
            List<String> disLoreList = (disSec != null ? disSec.getStringList("lore") : new ArrayList<>());

            // When the configured lore is empty, a single default line is used instead.
            if (actLoreList.isEmpty()) actLoreList.add("&7Click to deactivate.");
            if (disLoreList.isEmpty()) disLoreList.add("&8↪ &7Click to activate.");
                
            // Material names are uppercased before matching, and unknown names fall back to the
            // lime and gray dyes.
            Material actMat = Material.matchMaterial(actMatStr.toUpperCase());
            Material disMat = Material.matchMaterial(disMatStr.toUpperCase());
            if (actMat == null) actMat = Material.LIME_DYE;
            if (disMat == null) disMat = Material.GRAY_DYE;
            
            // Row 0 places icons in slots 11 to 16 and dyes in 20 to 25; row 1 places icons in 29
            // to 34 and dyes in 38 to 43. Each dye sits 9 slots, or one row, below its icon.
            // Because flagIdx carries across rows, only the first twelve flags are shown.
            int flagIdx = 0;
            for (int row = 0; row < 2; row++) {
                int startSlot = (row == 0) ? 11 : 29;
                int dyeStartSlot = (row == 0) ? 20 : 38;
                
                for (int i = 0; i < 6; i++) {
                    if (flagIdx >= flagNames.size()) break;
                    String fName = flagNames.get(flagIdx);
                    ConfigurationSection fSec = flagsSec.getConfigurationSection(fName);
                    
                    // A key that is not a section still uses up a grid position, because i
                    // advances, so that slot keeps the background and later flags shift right.
                    if (fSec == null) {
                        flagIdx++;
                        continue;
                    }
                    
                    String name = fSec.getString("name", "&f" + fName);
                    // An unknown or missing flag material falls back to PAPER.
                    Material mat = Material.matchMaterial(fSec.getString("material", "PAPER"));
                    if (mat == null) mat = Material.PAPER;
                    List<String> lore = fSec.getStringList("lore");
                    
                    inventory.setItem(startSlot + i, MenuItemUtil.createItem(mat, name, lore.toArray(new String[0])));
                    
                    boolean active = false;
                    if (plot != null) {
                        // The config key itself is used as the PlotSquared flag name and passes
                        // through findFlag's fuzzy matching.
                        String currentVal = PlotService.getFlagValue(plot, fName, "false");
                        active = "true".equalsIgnoreCase(currentVal) || "allow".equalsIgnoreCase(currentVal);
                    }
                    
                    int tSlot = dyeStartSlot + i;
                    
                    if (active) {
                        inventory.setItem(tSlot, MenuItemUtil.createItem(actMat, actName, actLoreList.toArray(new String[0])));
                    } else {
                        inventory.setItem(tSlot, MenuItemUtil.createItem(disMat, disName, disLoreList.toArray(new String[0])));
                    }
                    
                    flagIdx++;
                }
            }
        }
    }

    public Tab getTab() { return currentTab; }
    public Inventory getInventory() { return inventory; }

    public static void open(FreeNitroPlots plugin, Player player, Tab tab) {
        player.openInventory(new PlotSettings(plugin, player, tab).getInventory());
        // Two ticks after opening, the inventory contents are sent to the client again.
        Bukkit.getScheduler().runTaskLater(plugin, player::updateInventory, 2L);
    }
}
