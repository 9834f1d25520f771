/*
 * Builds the paged management menu with three tabs: the player's plots, fixed admin actions, and
 * the members of the current plot. Title, rows and layout come from the "plot_management" section,
 * while the tab contents read "list_items" and "admin_items" from the root of the management
 * config. setupLayout runs before loadTab, so background and pagination are already in place when
 * a tab fills field slots or replaces slot 53 with a next-page button. Each static opener builds
 * and shows a new instance, whose tab and page never change within this class.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import com.plotsquared.core.plot.Plot;
import com.plotsquared.core.plot.PlotId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class PlotManagement implements InventoryHolder {

    public enum Tab {
        LIST, ADMIN, MEMBER
    }

    private final FreeNitroPlots plugin;
    private final Inventory inventory;
    /**
     * Set once in the constructor; loadSidebarItem compares against it to choose which sidebar
     * entry glows.
     */
    private Tab currentTab;
    /**
     * Zero-based, so page n shows entries n*24 through n*24+23.
     */
    private int page = 0;
    /**
     * Stored and returned by isReadOnly only; it does not change what this class draws.
     */
    private boolean readOnly = false;

    public PlotManagement(FreeNitroPlots plugin, Player player, Tab tab, int page, boolean readOnly) {
        this.plugin = plugin;
        this.currentTab = tab;
        this.page = page;
        this.readOnly = readOnly;
        FileConfiguration cfg = plugin.getManagementConfig();
        ConfigurationSection guiSec = cfg.getConfigurationSection("plot_management");

        String title = ColorUtil.color(guiSec.getString("title", "&8Management"));
        int rows = guiSec.getInt("rows", 6);
        this.inventory = Bukkit.createInventory(this, rows * 9, title);

        setupLayout(guiSec, player);
        // Receives the whole config, not guiSec, so the tab sections are looked up at the root.
        loadTab(player, tab, cfg);
    }

    private void setupLayout(ConfigurationSection cfg, Player player) {
        // Background
        ItemStack bg = MenuItemUtil.fromConfig(cfg.getConfigurationSection("background"), player);
        // The 24 field slots are left empty and every other slot gets background.
        Set<Integer> fieldSlots = new HashSet<>();
        for (int s : getFieldSlots()) fieldSlots.add(s);

        for (int i = 0; i < inventory.getSize(); i++) {
            if (!fieldSlots.contains(i)) {
                inventory.setItem(i, bg);
            }
        }

        // Sidebar
        ConfigurationSection sidebar = cfg.getConfigurationSection("sidebar");
        if (sidebar != null) {
            // Every sidebar entry defaults to slot 0 when it has no "slot" key, so entries missing
            // one overwrite each other there.
            loadSidebarItem(sidebar.getConfigurationSection("list"), 0, Tab.LIST, player);
            loadSidebarItem(sidebar.getConfigurationSection("admin"), 0, Tab.ADMIN, player);
            loadSidebarItem(sidebar.getConfigurationSection("member"), 0, Tab.MEMBER, player);
            // No tab is passed for "back", so that entry never glows.
            loadSidebarItem(sidebar.getConfigurationSection("back"), 0, null, player);
        }

        // Pagination row buttons (if active)
        if (page > 0) {
            inventory.setItem(46, MenuItemUtil.createBaseHead(
                    "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjllYTFkODYyNDdmNGFmMzUxZWQxODY2YmNhNmEzMDQwYTA2YzY4MTc3Yzc4ZTQyMzE2YTEwOThlNjBmYjdkMyJ9fX0=", 
                    "&a&lPrevious Page", "&7Click to view previous."));
        } else {
            inventory.setItem(46, bg);
        }
        inventory.setItem(53, bg); // replaced by the next-page button when more entries exist
    }

    private void loadSidebarItem(ConfigurationSection sec, int defaultSlot, Tab tab, Player player) {
        if (sec == null) return;
        ItemStack item = MenuItemUtil.fromConfig(sec, player);
        if (tab != null && currentTab == tab) {
            MenuItemUtil.addGlow(item);
        }
        inventory.setItem(sec.getInt("slot", defaultSlot), item);
    }

    private void loadTab(Player player, Tab tab, ConfigurationSection cfg) {
        int[] slots = getFieldSlots();
        if (tab == Tab.LIST) {
            ConfigurationSection listSec = cfg.getConfigurationSection("list_items");
            ConfigurationSection template = listSec != null ? listSec.getConfigurationSection("template") : null;

            List<Plot> plots = PlotService.getPlots(player);
            List<Plot> associated = PlotService.getAssociatedPlots(player);
            List<Plot> allPlots = new ArrayList<>();
            // Deduplicates by PlotId while keeping order: owned plots come first, then any
            // associated plots not already listed.
            Set<PlotId> ids = new HashSet<>();
            if (plots != null) {
                for (Plot p : plots) {
                    if (ids.add(p.getId())) allPlots.add(p);
                }
            }
            if (associated != null) {
                for (Plot p : associated) {
                    if (ids.add(p.getId())) allPlots.add(p);
                }
            }

            // Example with 30 plots: page 1 starts at index 24, fills six slots with plots 25 to
            // 30 and empties the other 18.
            int startIndex = page * slots.length;
            for (int i = 0; i < slots.length; i++) {
                int plotIndex = startIndex + i;
                if (plotIndex < allPlots.size()) {
                    Plot p = allPlots.get(plotIndex);
                    boolean isOwned = p.isOwner(player.getUniqueId());
                    String status = isOwned ? "&aOWNED" : "&cUNOWNED (Member)";

                    ItemStack plotItem;
                    if (template != null) {
                        plotItem = MenuItemUtil.fromConfig(template, player);
                        // %num% is the 1-based position across all pages, not within the page.
                        MenuItemUtil.replacePlaceholders(plotItem, "%num%", String.valueOf(plotIndex + 1));
                        MenuItemUtil.replacePlaceholders(plotItem, "%status%", status);
                    } else {
                        plotItem = MenuItemUtil.createHead(
                                "basehead-eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjU0NGE3NzBlODk0YTFmYWIxMWUyYTJiYWMxNWZlM2Q5Njk0NmZhNTIzOTZiNTMxOTc4ZWIzN2FjNjRiOGE5MCJ9fX0=",
                                "&a&lPLOT " + (plotIndex + 1), "&7Status: " + status, "&8↪ &7Teleport to plot.");
                    }
                    inventory.setItem(slots[i], plotItem);
                } else {
                    inventory.setItem(slots[i], null);
                }
            }
            // Right button (next)
            if ((page + 1) * slots.length < allPlots.size()) {
                inventory.setItem(53, MenuItemUtil.createBaseHead(
                        "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODI3MWE0NzEwNDQ5NWUzNTdjM2U4ZTgwZjUxMWE5ZjEwMmIwNzAwY2E5Yjg4ZTg4Yjc5NWQzM2ZmMjAxMDVlYiJ9fX0=",
                        "&a&lNext Page", "&7Click to view more."));
            }
        } else if (tab == Tab.ADMIN) {
            ConfigurationSection adminItems = cfg.getConfigurationSection("admin_items");
            if (adminItems != null) {
                // The default slots 21 to 23 lie inside the field area, which setupLayout left
                // empty.
                setAdminItem(adminItems.getConfigurationSection("kickall"), 21, player);
                setAdminItem(adminItems.getConfigurationSection("clear"), 22, player);
                setAdminItem(adminItems.getConfigurationSection("delete"), 23, player);
            }
        } else if (tab == Tab.MEMBER) {
            List<UUID> members = PlotService.getPlotMembers(player);
            // Roles come from this plot; when it is null, every member shows the ADDED role.
            Plot currentPlot = PlotService.getCurrentPlot(player);
            
            int startIndex = page * slots.length;
            for (int i = 0; i < slots.length; i++) {
                int memberIndex = startIndex + i;
                if (memberIndex < members.size()) {
                    UUID uuid = members.get(memberIndex);
                    OfflinePlayer op = Bukkit.getOfflinePlayer(uuid);
                    // Falls back to "Unknown" when no name is known for the UUID.
                    String name = op.getName() != null ? op.getName() : "Unknown";
                    
                    String role = "&7Role: &eADDED";
                    if (currentPlot != null) {
                        // Owners are checked before trusted, so a UUID in both lists shows OWNER.
                        if (currentPlot.getOwners().contains(uuid)) role = "&7Role: &aOWNER";
                        else if (currentPlot.getTrusted().contains(uuid)) role = "&7Role: &bTRUSTED";
                    }
                    
                    // Slots past the last member are not touched and stay empty from setupLayout.
                    inventory.setItem(slots[i], MenuItemUtil.createPlayerHead(name, "&f&l" + name, 
                            role));
                }
            }
            if ((page + 1) * slots.length < members.size()) {
                inventory.setItem(53, MenuItemUtil.createBaseHead(
                        "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODI3MWE0NzEwNDQ5NWUzNTdjM2U4ZTgwZjUxMWE5ZjEwMmIwNzAwY2E5Yjg4ZTg4Yjc5NWQzM2ZmMjAxMDVlYiJ9fX0=",
                        "&a&lNext Page", "&7Click to view more."));
            }
        }
    }

    private void setAdminItem(ConfigurationSection sec, int defaultSlot, Player player) {
        if (sec == null) return;
        ItemStack item = MenuItemUtil.fromConfig(sec, player);
        // In a freshly built menu the click count always starts at "0".
        MenuItemUtil.replacePlaceholders(item, "%clicks%", "0");
        inventory.setItem(sec.getInt("slot", defaultSlot), item);
    }

    private int[] getFieldSlots() {
        // Returns a new array on each call. The 24 slots are columns 2 to 7 of rows 1 to 4, and
        // their count is also the page size.
        return new int[]{11, 12, 13, 14, 15, 16, 20, 21, 22, 23, 24, 25, 29, 30, 31, 32, 33, 34, 38, 39, 40, 41, 42, 43};
    }

    public Tab getTab() {
        return currentTab;
    }
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public static void open(FreeNitroPlots plugin, Player player, Tab tab) {
        // Always starts at page 0 with readOnly false.
        player.openInventory(new PlotManagement(plugin, player, tab, 0, false).getInventory());
    }

    public static void openPage(FreeNitroPlots plugin, Player player, Tab tab, int page) {
        player.openInventory(new PlotManagement(plugin, player, tab, page, false).getInventory());
    }

    public static void openReadOnly(FreeNitroPlots plugin, Player player) {
        // A read-only menu always shows the LIST tab.
        player.openInventory(new PlotManagement(plugin, player, Tab.LIST, 0, true).getInventory());
    }

    public static void openReadOnlyPage(FreeNitroPlots plugin, Player player, int page) {
        player.openInventory(new PlotManagement(plugin, player, Tab.LIST, page, true).getInventory());
    }

    public int getPage() {
        return page;
    }
}
