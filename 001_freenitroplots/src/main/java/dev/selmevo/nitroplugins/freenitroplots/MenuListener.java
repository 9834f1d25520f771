/*
 * Routes inventory clicks in the plugin's plot menus to one handler per menu, chosen by the type
 * of the view's inventory holder. Every click in a recognised menu is cancelled first, so items
 * can't be moved. The matching handler then looks the raw slot up in that menu's YAML config or in
 * a fixed slot table. Most actions check the plot the player stands on and the player's ownership
 * or permissions, call PlotService, and then reopen or edit the menu so its icons show the change.
 * The walls, biome, cosmetics and extras menus share a config-driven sidebar, and the admin tab
 * keeps per-player confirmation counts across events.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import com.plotsquared.core.plot.Plot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class MenuListener implements Listener {

    /**
     * Supplies the menu configs, the messages file, the chat prefix and the owner for scheduled
     * tasks.
     */
    private final FreeNitroPlots plugin;
    /**
     * Confirmation clicks per player UUID, admin action and plot. A player's counts are removed
     * when the admin tab opens, and an entry when its action runs.
     */
    private final Map<UUID, Map<String, Integer>> confirmations = new HashMap<>();

    /**
     * The listener keeps the plugin reference for its whole life, because every handler reads
     * configs and schedules tasks through it.
     */
    public MenuListener(FreeNitroPlots plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Only players can own or manage plots, so clicks by any other HumanEntity are ignored
        // before any menu logic runs.
        org.bukkit.entity.HumanEntity he = e.getWhoClicked();
        if (!(he instanceof Player)) return;
        Player p = (Player) he;
        // Clicks outside the window have no clicked inventory and are dropped before any lookup.
        if (e.getClickedInventory() == null) return;
        // getInventory() is the view's top inventory, so a click in the player's own bottom
        // inventory while a menu is open is also cancelled and dispatched. Its raw slot is past
        // the top inventory's size, so it matches no slot the handlers check.
        org.bukkit.inventory.InventoryHolder holder = e.getInventory().getHolder();
        if (holder == null) return;

        // Only these holder types mark plugin menus; clicks in any other inventory pass through
        // uncancelled.
        if (holder instanceof PlotGUI || holder instanceof CosmeticsGUI ||
            holder instanceof PlotWalls || holder instanceof PlotBiome ||
            holder instanceof PlotExtras || holder instanceof PlotSettings ||
            holder instanceof PlotManagement || holder instanceof MemberManagerGUI) {

            // Cancelled before dispatch, so the item stays put even when a handler returns early
            // on a failed check.
            e.setCancelled(true);

            if (holder instanceof PlotGUI) handleMainMenuClick(e, p);
            else if (holder instanceof CosmeticsGUI) handleCosmeticsMenuClick(e, p);
            else if (holder instanceof PlotWalls) handlePlotWallsClick(e, p);
            else if (holder instanceof PlotBiome) handlePlotBiomeClick(e, p);
            else if (holder instanceof PlotExtras) handlePlotExtrasClick(e, p, (PlotExtras) holder);
            else if (holder instanceof PlotSettings) handlePlotSettingsClick(e, p, (PlotSettings) holder);
            else if (holder instanceof PlotManagement) handlePlotManagementClick(e, p, (PlotManagement) holder);
            else if (holder instanceof MemberManagerGUI) handleMemberManagerClick(e, p, (MemberManagerGUI) holder);
        }
    }

    /**
     * A null plot is never owned. Server operators and holders of nitroplots.admin pass without
     * owning the plot.
     */
    private boolean isOwnerOrBypass(Player p, Plot plot) {
        if (plot == null) return false;
        return p.isOp() || p.hasPermission("nitroplots.admin") || PlotService.isOwner(p, plot);
    }

    // ==================== Main Menu ====================
    private void handleMainMenuClick(InventoryClickEvent e, Player p) {
        // Raw slots number the whole view from 0 at the top inventory's first slot, which is the
        // numbering the menu configs use.
        int slot = e.getRawSlot();
        org.bukkit.configuration.file.FileConfiguration cfg = plugin.getMainMenuConfig();
        org.bukkit.configuration.ConfigurationSection items = cfg.getConfigurationSection("items");

        if (items != null) {
            for (String key : items.getKeys(false)) {
                org.bukkit.configuration.ConfigurationSection sec = items.getConfigurationSection(key);
                if (sec == null) continue;
                // Items without a slot key read as -1, which no raw slot inside the view equals,
                // so they never match.
                if (sec.getInt("slot", -1) == slot) {
                    // The item's config key doubles as a category toggle under menu-categories in
                    // the main config. A missing toggle counts as enabled, and a disabled one ends
                    // the whole click.
                    boolean enabled = plugin.getConfig().getBoolean("menu-categories." + key, true);
                    if (!enabled) return;

                    // Lowercased with Locale.ROOT, so "Open:PlotSettings" in the config matches
                    // like "open:plotsettings".
                    String action = sec.getString("action", "").toLowerCase(Locale.ROOT);

                    // Any action containing "cosmetics" opens the walls menu directly.
                    if (action.contains("cosmetics")) {
                        PlotWalls.open(plugin, p);
                        continue;
                    }

                    if (action.equals("open:plotsettings")) {
                        PlotSettings.open(plugin, p, PlotSettings.Tab.FLAGS);
                        continue;
                    }

                    if (action.equals("open:plotmanagement")) {
                        PlotManagement.open(plugin, p, PlotManagement.Tab.LIST);
                        continue;
                    }
                }
            }
        }

    }

    // ==================== Sidebar ====================
    private boolean handleSidebarClick(InventoryClickEvent e, Player p, org.bukkit.configuration.file.FileConfiguration cfg) {
        // Returns true when the slot belongs to a navigation entry, which tells the caller the
        // click is used up. It returns false so the caller can treat the slot as one of its own
        // items.
        int slot = e.getRawSlot();
        org.bukkit.configuration.ConfigurationSection nav = cfg.getConfigurationSection("navigation");
        if (nav == null) return false;

        for (String key : nav.getKeys(false)) {
            org.bukkit.configuration.ConfigurationSection sec = nav.getConfigurationSection(key);
            if (sec == null) continue;
            if (sec.getInt("slot", -1) == slot) {
                String action = sec.getString("action", "").toLowerCase(Locale.ROOT);

                if (!action.equals("open:mainmenu")) {
                    // Every action except returning to the main menu needs an owned plot
                    Plot plot = PlotService.getCurrentPlot(p);
                    if (plot == null) {
                        // The text comes from the messages config with %prefix% filled in. The
                        // built-in default is used when the key is absent.
                        p.sendMessage(ColorUtil.color(plugin.getMessages().getString("no-plot-here", "&cYou are not standing on a plot.")
                                .replace("%prefix%", plugin.getPrefix())));
                        // Returning true on refusal keeps the caller from treating the slot as a
                        // menu item.
                        return true;
                    }
                    if (!isOwnerOrBypass(p, plot)) {
                        p.sendMessage(ColorUtil.color(plugin.getMessages().getString("not-plot-owner", "&cYou are not the owner of this plot.")
                                .replace("%prefix%", plugin.getPrefix())));
                        return true;
                    }
                }

                // Captured once, before any menu opens. A tab button for the menu already showing
                // then does nothing instead of reopening it.
                org.bukkit.inventory.InventoryHolder currentHolder = e.getInventory().getHolder();
                if (action.equals("open:plotwalls") && !(currentHolder instanceof PlotWalls)) {
                    PlotWalls.open(plugin, p);
                } else if (action.equals("open:plotbiome") && !(currentHolder instanceof PlotBiome)) {
                    PlotBiome.open(plugin, p);
                } else if (action.equals("open:plotextras") && !(currentHolder instanceof PlotExtras)) {
                    PlotExtras.openTime(plugin, p, PlotExtras.MenuSource.COSMETICS);
                } else if (action.equals("open:plotsettings") && !(currentHolder instanceof PlotSettings)) {
                    PlotSettings.open(plugin, p, PlotSettings.Tab.FLAGS);
                } else if (action.equals("open:plotmanagement") && !(currentHolder instanceof PlotManagement)) {
                    PlotManagement.open(plugin, p, PlotManagement.Tab.LIST);
                } else if (action.equals("open:mainmenu")) {
                    PlotGUI.open(plugin, p);
                }

                // These fixed slots run after the action chain, only when a navigation entry sits
                // on the slot and the plot checks above passed. They are judged against the holder
                // captured before either step opened anything.
                if (slot == 18 && !(currentHolder instanceof PlotWalls)) {
                    PlotWalls.open(plugin, p);
                } else if (slot == 27 && !(currentHolder instanceof PlotBiome)) {
                    PlotBiome.open(plugin, p);
                } else if (slot == 36 && !(currentHolder instanceof PlotExtras)) {
                    PlotExtras.openTime(plugin, p, PlotExtras.MenuSource.COSMETICS);
                }
                // Every matched navigation slot ends the caller's handling, whatever its action
                // was.
                return true;
            }
        }
        return false;
    }

    private void handleCosmeticsMenuClick(InventoryClickEvent e, Player p) {
        // Sidebar first: a navigation slot never reaches the item lookup below.
        if (handleSidebarClick(e, p, plugin.getCosmeticsMenuConfig())) return;

        int slot = e.getRawSlot();
        org.bukkit.configuration.file.FileConfiguration cfg = plugin.getCosmeticsMenuConfig();
        org.bukkit.configuration.ConfigurationSection items = cfg.getConfigurationSection("items");
        if (items == null) return;
        for (String key : items.getKeys(false)) {
            org.bukkit.configuration.ConfigurationSection sec = items.getConfigurationSection(key);
            if (sec == null) continue;
            if (sec.getInt("slot", -1) == slot) {
                // Not lowercased here, so the menu names below are compared case-sensitively.
                String action = sec.getString("action", "");
                if (action.startsWith("open:")) {
                    // The part after the colon names the menu, for example "open:plotbiome" gives
                    // "plotbiome".
                    String menu = action.split(":")[1];
                    if (menu.equals("plotwalls")) {
                        // Both cosmetic menus need the cosmetics permission, checked on each click
                        // rather than once when the menu opens.
                        if (!PermissionService.hasCosmetics(p)) {
                            p.sendMessage(ColorUtil.color(plugin.getPrefix() + "&cNo permission (nitroplots.cosmetics)"));
                            return;
                        }
                        PlotWalls.open(plugin, p);
                    } else if (menu.equals("plotbiome")) {
                        if (!PermissionService.hasCosmetics(p)) {
                            p.sendMessage(ColorUtil.color(plugin.getPrefix() + "&cNo permission (nitroplots.cosmetics)"));
                            return;
                        }
                        PlotBiome.open(plugin, p);
                    }
                }
            }
        }
    }

    // ==================== Plot Walls ====================
    private void handlePlotWallsClick(InventoryClickEvent e, Player p) {
        int slot = e.getRawSlot();
        org.bukkit.configuration.file.FileConfiguration cfg = plugin.getPlotWallsConfig();
        // The sidebar runs before the plot check because it does its own plot and owner checks,
        // and returning to the main menu needs neither.
        if (handleSidebarClick(e, p, cfg)) return;

        Plot plot = PlotService.getCurrentPlot(p);
        // Clicks off a plot, or on someone else's plot without bypass, are silently ignored.
        if (plot == null || !isOwnerOrBypass(p, plot)) return;

        org.bukkit.configuration.ConfigurationSection cats = cfg.getConfigurationSection("categories");
        if (cats == null) return;

        // The cast holds because onClick only routes PlotWalls holders here. The holder remembers
        // which category is loaded.
        PlotWalls holder = (PlotWalls) e.getInventory().getHolder();

        // Check if they clicked a category button
        for (String id : cats.getKeys(false)) {
            org.bukkit.configuration.ConfigurationSection catSec = cats.getConfigurationSection(id);
            if (catSec == null) continue;
            if (catSec.getInt("slot", -1) == slot) {
                // Loading a category redraws the wall field and records the category's slot in the
                // holder for the lookup further down.
                holder.loadCategory(catSec, p);
                return;
            }
        }

        // Check if they clicked a "Wall Slot" to swap it
        int[] fieldSlots = {20, 21, 22, 23, 24, 25, 30, 31, 32, 33, 34, 38, 39, 40, 41, 42, 43};
        // The field is 17 slots: six in 20–25, five in 30–34 and six in 38–43. The index is the
        // position in that list, so slot 30 gives 6. The slots are distinct, so the loop without a
        // break still finds the only match.
        int fieldIndex = -1;
        for (int i = 0; i < fieldSlots.length; i++) {
            if (fieldSlots[i] == slot) {
                fieldIndex = i;
            }
        }

        if (fieldIndex >= 0) {
            // We clicked a wall!

            // Find the active category from the slot stored in the menu holder
            int currentCatSlot = holder.getCurrentCategorySlot();
            // The active category is the first one whose configured slot equals the slot the
            // holder stored. If none matches, the click does nothing.
            String activeCat = null;
            for (String id : cats.getKeys(false)) {
                if (cats.getConfigurationSection(id).getInt("slot", -1) == currentCatSlot) {
                    activeCat = id;
                    break;
                }
            }

            if (activeCat != null) {
                org.bukkit.configuration.ConfigurationSection items = cats.getConfigurationSection(activeCat).getConfigurationSection("items");
                if (items != null) {
                    // The i-th field slot maps to the i-th item key in config order. For example,
                    // slot 31 is index 7, so the eighth key. Indexes past the last key are
                    // ignored.
                    List<String> keys = new ArrayList<>(items.getKeys(false));
                    if (fieldIndex < keys.size()) {
                        String itemKey = keys.get(fieldIndex);
                        org.bukkit.configuration.ConfigurationSection isec = items.getConfigurationSection(itemKey);
                        if (isec != null) {
                            // The item defaults to STONE. Without an explicit permission the node
                            // is built from the item, so "OAK_PLANKS" needs
                            // nitroplots.walls.oak_planks.
                            String wItem = isec.getString("item", "STONE");
                            String permission = isec.getString("permission");
                            if (permission == null || permission.isEmpty()) {
                                permission = "nitroplots.walls." + wItem.toLowerCase();
                            }

                            // Check permission
                            if (!PermissionService.hasWall(p, permission)) {
                                org.bukkit.configuration.file.FileConfiguration wallCfg = plugin.getPlotWallsConfig();
                                org.bukkit.configuration.ConfigurationSection noPermSec = wallCfg.getConfigurationSection("no-permission-settings");

                                // Defaults used when no no-permission-settings section exists:
                                // flash enabled, 3 seconds, and a message naming the permission.
                                boolean enabled = true;
                                int duration = 3;
                                String msg = "%prefix%&cNo permission: &f" + permission;
                                List<String> loreLines = new ArrayList<>();

                                if (noPermSec != null) {
                                    enabled = noPermSec.getBoolean("enabled", true);
                                    duration = noPermSec.getInt("duration", 3);
                                    msg = noPermSec.getString("message", "%prefix%&cNo permission: &f" + permission);
                                    // When the section exists but has no lore list, getStringList
                                    // gives an empty list, so the flashed lore is blank.
                                    loreLines = noPermSec.getStringList("lore");
                                } else {
                                    // Default lore when no settings section exists
                                    loreLines.add("&7");
                                    loreLines.add("&c&lNO PERMISSION!");
                                    loreLines.add("&7You need: &f" + permission);
                                }

                                // %name% falls back to the item id when the entry has no name. The
                                // same three placeholders are filled in the lore lines below.
                                String chatMsg = ColorUtil.color(msg
                                        .replace("%prefix%", plugin.getPrefix())
                                        .replace("%permission%", permission)
                                        .replace("%name%", isec.getString("name", wItem)));
                                p.sendMessage(chatMsg);

                                // A duration of 0 or less skips the lore flash, but the chat
                                // message above is still sent.
                                if (enabled && duration > 0) {
                                    // Temporarily modify the item lore!
                                    org.bukkit.inventory.ItemStack clickedItem = e.getInventory().getItem(slot);
                                    // The clicked icon's lore is replaced in place with the
                                    // no-permission lines until the scheduled reload restores it.
                                    if (clickedItem != null) {
                                        org.bukkit.inventory.meta.ItemMeta meta = clickedItem.getItemMeta();
                                        if (meta != null) {
                                            List<String> coloredLore = new ArrayList<>();
                                            for (String line : loreLines) {
                                                coloredLore.add(ColorUtil.color(line
                                                        .replace("%prefix%", plugin.getPrefix())
                                                        .replace("%permission%", permission)
                                                        .replace("%name%", isec.getString("name", wItem))));
                                            }
                                            meta.setLore(coloredLore);
                                            clickedItem.setItemMeta(meta);
                                        }
                                    }

                                    // Schedule reset
                                    String finalActiveCat = activeCat;
                                    // Runs after duration × 20 ticks (20 ticks per second, so the
                                    // default 3 gives 60 ticks). It reloads the category only if
                                    // the player still has a walls menu open on that same
                                    // category. Otherwise the lore is left alone.
                                    org.bukkit.Bukkit.getScheduler().runTaskLater(plugin, () -> {
                                        if (p.getOpenInventory().getTopInventory().getHolder() instanceof PlotWalls) {
                                            PlotWalls h = (PlotWalls) p.getOpenInventory().getTopInventory().getHolder();
                                            int activeCatSlot = h.getCurrentCategorySlot();
                                            // Looks the category up again in the config captured
                                            // at click time, by the category id saved before the
                                            // task was scheduled.
                                            org.bukkit.configuration.ConfigurationSection checkCat = wallCfg.getConfigurationSection("categories." + finalActiveCat);
                                            if (checkCat != null && checkCat.getInt("slot", -1) == activeCatSlot) {
                                                h.loadCategory(checkCat, p);
                                            }
                                        }
                                    }, duration * 20L);
                                }
                                // A refused click never applies the wall.
                                return;
                            }

                            // Apply the wall!
                            PlotService.setWall(p, plot, wItem);

                            // Update glowing status
                            for (int fSlot : fieldSlots) {
                                // Moves the glow to the clicked icon and strips it from the other
                                // field icons, so only the chosen wall is highlighted.
                                org.bukkit.inventory.ItemStack item = e.getInventory().getItem(fSlot);
                                if (item != null) {
                                    if (fSlot == slot) {
                                        MenuItemUtil.addGlow(item);
                                    } else {
                                        MenuItemUtil.removeGlow(item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // ==================== Plot Biome ====================
    private void handlePlotBiomeClick(InventoryClickEvent e, Player p) {
        int slot = e.getRawSlot();
        org.bukkit.configuration.file.FileConfiguration cfg = plugin.getPlotBiomeConfig();
        // As with walls, sidebar navigation is handled before the plot and ownership checks.
        if (handleSidebarClick(e, p, cfg)) return;

        Plot plot = PlotService.getCurrentPlot(p);
        if (plot == null || !isOwnerOrBypass(p, plot)) return;

        org.bukkit.configuration.ConfigurationSection biomes = cfg.getConfigurationSection("biomes");
        if (biomes == null) return;

        for (String id : biomes.getKeys(false)) {
            org.bukkit.configuration.ConfigurationSection sec = biomes.getConfigurationSection(id);
            if (sec == null) continue;
            if (sec.getInt("slot", -1) == slot) {
                // The "minecraft:" namespace is stripped for the permission check and added back
                // for setBiome. The default "minecraft:plains" gives "plains", and the node shown
                // is nitroplots.biomes.plains.
                String bVal = sec.getString("command-value", "minecraft:plains").replace("minecraft:", "");
                if (!PermissionService.hasBiome(p, bVal)) {
                    p.sendMessage(ColorUtil.color(plugin.getPrefix() + "&cNo permission: &fnitroplots.biomes." + bVal.toLowerCase()));
                    return;
                }

                PlotService.setBiome(p, "minecraft:" + bVal);

                // Recargar visuales
                int[] slots = {20, 21, 22, 23, 24, 25, 30, 31, 32, 33, 34, 38, 39, 40, 41, 42, 43};
                // Same 17-slot field layout as the walls menu. The glow marks the biome just
                // applied.
                for (int fSlot : slots) {
                    org.bukkit.inventory.ItemStack item = e.getInventory().getItem(fSlot);
                    if (item != null) {
                        if (fSlot == slot) {
                            MenuItemUtil.addGlow(item);
                        } else {
                            MenuItemUtil.removeGlow(item);
                        }
                    }
                }
                return;
            }
        }
    }

    // ==================== Plot Extras ====================
    private void handlePlotExtrasClick(InventoryClickEvent e, Player p, PlotExtras holder) {
        int slot = e.getRawSlot();
        // The extras (time) menu uses the cosmetics menu config for both its sidebar and its items
        // under menus.time.items.
        if (handleSidebarClick(e, p, plugin.getCosmeticsMenuConfig())) return;

        // Slots 3 and 5 are ignored before any config lookup.
        if (slot == 3 || slot == 5) return; // Vacio
        
        // Slots 7 and 4 reopen the time menu with the same source, so the page is redrawn.
        if (slot == 7 || slot == 4) {
            PlotExtras.openTime(plugin, p, holder.getSource());
            return;
        }

        org.bukkit.configuration.file.FileConfiguration cfg = plugin.getCosmeticsMenuConfig();
        String path = "menus.time.items";

        org.bukkit.configuration.ConfigurationSection items = cfg.getConfigurationSection(path);
        if (items == null) return;
        for (String key : items.getKeys(false)) {
            org.bukkit.configuration.ConfigurationSection sec = items.getConfigurationSection(key);
            if (sec == null) continue;
            if (sec.getInt("slot", -1) == slot) {
                // Whatever the action, a matched slot reopens the time menu 20 ticks later to
                // refresh the highlight, and ends the scan.
                String action = sec.getString("action", "");
                if (action.startsWith("time:")) {
                    // The value after the colon is "reset" in any case, or a number passed to
                    // setTime, for example "time:6000" gives 6000.
                    String valStr = action.split(":")[1];
                    if (valStr.equalsIgnoreCase("reset")) {
                        PlotService.resetTime(p);
                    } else {
                        long val = Long.parseLong(valStr);
                        PlotService.setTime(p, val);
                        p.sendMessage(ColorUtil.color(plugin.getPrefix() + "&aTime set to: &f&l" + val));
                    }
                }

                // Recargar el menu para actualizar el resaltado
                org.bukkit.Bukkit.getScheduler().runTaskLater(plugin, () -> PlotExtras.openTime(plugin, p, holder.getSource()), 20L);
                return;
            }
        }
    }

    // ==================== Plot Settings ====================
    private void handlePlotSettingsClick(InventoryClickEvent e, Player p, PlotSettings holder) {
        // The flags tab is the only content tab handled here; slot 9 reopens it and slot 45 leaves
        // for the main menu.
        int slot = e.getRawSlot();

        // Pestana de flags
        if (slot == 9) {
            PlotSettings.open(plugin, p, PlotSettings.Tab.FLAGS);
            return;
        }

        // Volver atras al menu principal
        if (slot == 45) {
            PlotGUI.open(plugin, p);
            return;
        }

        // Flag clicks need the settings permission on every click, and each flag needs its own
        // node after that.
        if (holder.getTab() == PlotSettings.Tab.FLAGS) {
            if (!PermissionService.hasSettings(p)) {
                p.sendMessage(ColorUtil.color(plugin.getPrefix() + "&cNo permission (nitroplots.settings)"));
                return;
            }

            org.bukkit.configuration.file.FileConfiguration flagCfg = plugin.getPlotFlagsConfig();
            org.bukkit.configuration.ConfigurationSection flagsSec = flagCfg.getConfigurationSection("flags");
            if (flagsSec == null) return;

            // A flag's position follows the key order of the flags section.
            List<String> flagNames = new ArrayList<>(flagsSec.getKeys(false));

            int index = -1;
            // Two slot layouts share one set of indexes: 11–16 and 20–25 give 0–5, and 29–34 and
            // 38–43 give 6–11. At most 12 flags are reachable. For example, slot 31 gives 8 and
            // slot 22 gives 2.
            if (slot >= 11 && slot <= 16) {
                index = slot - 11;
            } else if (slot >= 29 && slot <= 34) {
                index = (slot - 29) + 6;
            } else if (slot >= 20 && slot <= 25) {
                index = (slot - 20);
            } else if (slot >= 38 && slot <= 43) {
                index = (slot - 38) + 6;
            }

            if (index >= 0 && index < flagNames.size()) {
                String clickedFlag = flagNames.get(index);

                if (!PermissionService.hasFlag(p, clickedFlag)) {
                    p.sendMessage(ColorUtil.color(plugin.getPrefix() + "&cNo permission: &fnitroplots.flags." + clickedFlag));
                    return;
                }

                // Toggles the flag on the current plot, then reopens the tab 2 ticks later so the
                // icons' colours follow the new state.
                PlotService.toggleFlag(p, clickedFlag);

                // Reabrir menu para actualizar colores
                org.bukkit.Bukkit.getScheduler().runTaskLater(plugin, () -> PlotSettings.open(plugin, p, PlotSettings.Tab.FLAGS), 2L);
                return;
            }
        }
    }

    // ==================== Plot Management ====================
    private void handlePlotManagementClick(InventoryClickEvent e, Player p, PlotManagement holder) {
        int slot = e.getRawSlot();

        if (holder.isReadOnly()) {
            // Read-only view: pagination and teleport only
            if (slot == 53) {
                // The page buttons act only when their slot holds a player head, which is the
                // check this code uses to tell a page button is shown. Going back also needs a
                // page above 0.
                org.bukkit.inventory.ItemStack item = e.getCurrentItem();
                if (item != null && item.getType() == org.bukkit.Material.PLAYER_HEAD) PlotManagement.openReadOnlyPage(plugin, p, holder.getPage() + 1);
            } else if (slot == 46 && holder.getPage() > 0) {
                org.bukkit.inventory.ItemStack item = e.getCurrentItem();
                if (item != null && item.getType() == org.bukkit.Material.PLAYER_HEAD) PlotManagement.openReadOnlyPage(plugin, p, holder.getPage() - 1);
            } else if (slot >= 11 && slot <= 43) {
                int[] fs = {11, 12, 13, 14, 15, 16, 20, 21, 22, 23, 24, 25, 29, 30, 31, 32, 33, 34, 38, 39, 40, 41, 42, 43};
                // The content field is 24 slots, four rows of six. The index is the position in
                // this list, so slot 29 gives 12.
                int idx = -1;
                for (int i = 0; i < fs.length; i++) {
                    if (fs[i] == slot) { idx = i; break; }
                }
                if (idx != -1) {
                    // Owned plots come first, then associated plots. The global index is page × 24
                    // + idx, so page 1, slot 12 gives 25. An index past the list's end does
                    // nothing.
                    List<Plot> plots = new java.util.ArrayList<>(PlotService.getPlots(p));
                    plots.addAll(PlotService.getAssociatedPlots(p));
                    int pIdx = holder.getPage() * fs.length + idx;
                    if (pIdx < plots.size()) {
                        PlotService.teleportTo(p, plots.get(pIdx));
                        p.closeInventory();
                    }
                }
            }
            // The read-only view stops here, so the tab buttons and tab content below never run
            // for it.
            return;
        } else {
            // Select Tab
            if (slot == 9) PlotManagement.open(plugin, p, PlotManagement.Tab.LIST);
            else if (slot == 18) {
                // The admin tab shows every count at 0/3, so its counts start again.
                confirmations.remove(p.getUniqueId());
                PlotManagement.open(plugin, p, PlotManagement.Tab.ADMIN);
            }
            else if (slot == 27) PlotManagement.open(plugin, p, PlotManagement.Tab.MEMBER);
            else if (slot == 45) PlotGUI.open(plugin, p);
        }

        // The tab tested is the one that was showing when the click happened. Tab buttons 9, 18,
        // 27 and 45 fall through to here but map to no content index, so they do nothing more.
        if (holder.getTab() == PlotManagement.Tab.LIST) {
            org.bukkit.inventory.ItemStack item = e.getCurrentItem();
            // An empty slot in the list tab ends the click.
            if (item == null) return;

            // As in the read-only view, the page buttons act only when a player head is in the
            // slot.
            if (slot == 53 && item.getType() == org.bukkit.Material.PLAYER_HEAD) {
                PlotManagement.openPage(plugin, p, PlotManagement.Tab.LIST, holder.getPage() + 1);
            } else if (slot == 46 && item.getType() == org.bukkit.Material.PLAYER_HEAD) {
                PlotManagement.openPage(plugin, p, PlotManagement.Tab.LIST, holder.getPage() - 1);
            } else if (slot >= 11 && slot <= 43) {
                int[] fs = {11, 12, 13, 14, 15, 16, 20, 21, 22, 23, 24, 25, 29, 30, 31, 32, 33, 34, 38, 39, 40, 41, 42, 43};
                int idx = -1;
                for (int i = 0; i < fs.length; i++) if (fs[i] == slot) { idx = i; break; }
                if (idx != -1) {
                    // The plot list is built the same way as in the read-only view, so a slot maps
                    // to the same plot in both views.
                    List<Plot> plots = new java.util.ArrayList<>(PlotService.getPlots(p));
                    plots.addAll(PlotService.getAssociatedPlots(p));
                    int pIdx = holder.getPage() * fs.length + idx;
                    if (pIdx < plots.size()) {
                        PlotService.teleportTo(p, plots.get(pIdx));
                        p.closeInventory();
                    }
                }
            }

        }
        else if (holder.getTab() == PlotManagement.Tab.ADMIN) {
            // The admin buttons come from admin_items in the management config. The key of each
            // entry names the action.
            org.bukkit.configuration.ConfigurationSection adminItems = plugin.getManagementConfig().getConfigurationSection("admin_items");
            if (adminItems == null) return;
            for (String key : adminItems.getKeys(false)) {
                org.bukkit.configuration.ConfigurationSection sec = adminItems.getConfigurationSection(key);
                if (sec == null) continue;
                if (sec.getInt("slot", -1) == slot) {
                    // The key "kickall" runs the "kick" action, while the permission check below
                    // still uses the raw key, so it needs nitroplots.administration.kickall.
                    String act = key.equals("kickall") ? "kick" : key;
                    if (!PermissionService.hasAdministration(p, key)) {
                        p.sendMessage(ColorUtil.color(plugin.getPrefix() + "&cNo permission: &fnitroplots.administration." + key));
                        return;
                    }
                    // Each admin action needs three clicks, counted per player UUID, per action
                    // and per plot stood on. Clicks 1 and 2 store 1 and 2; the third reaches 3,
                    // removes the count and runs the action. Opening the admin tab again starts
                    // the counts anew.
                    Plot plot = PlotService.getCurrentPlot(p);
                    // The count key joins the action and the plot id with "@". When the player
                    // stands on no plot, nothing follows the "@".
                    String countKey = act + "@" + (plot == null ? "" : plot.getId());
                    // computeIfAbsent creates the player's inner map, so the get calls below never
                    // return null.
                    int count = confirmations.computeIfAbsent(p.getUniqueId(), k -> new HashMap<>()).getOrDefault(countKey, 0) + 1;
                    if (count >= 3) {
                        confirmations.get(p.getUniqueId()).remove(countKey);
                        if (act.equals("kick")) PlotService.kickAll(p);
                        else if (act.equals("clear")) PlotService.clearPlot(p);
                        else if (act.equals("delete")) PlotService.deletePlot(p);
                        // The menu closes after the action runs, whichever of the three it was.
                        p.closeInventory();
                    } else {
                        confirmations.get(p.getUniqueId()).put(countKey, count);
                        org.bukkit.inventory.ItemStack item = e.getCurrentItem();
                        if (item != null) {
                            // Swaps the icon's "n-1/3" text for "n/3", so the second click turns
                            // "1/3" into "2/3". updateInventory a tick later sends the changed
                            // icon to the client.
                            MenuItemUtil.replacePlaceholders(item, (count-1) + "/3", count + "/3");
                        }
                        p.sendMessage(ColorUtil.color(plugin.getPrefix() + "&eConfirm &6" + act.toUpperCase() + " &e(&6" + count + "/3&e)"));
                        org.bukkit.Bukkit.getScheduler().runTaskLater(plugin, () -> p.updateInventory(), 1L);
                    }
                    return;
                }
            }
        }
        else if (holder.getTab() == PlotManagement.Tab.MEMBER) {
            // Next page needs no head in the slot here; previous page acts only above page 0.
            if (slot == 53) PlotManagement.openPage(plugin, p, PlotManagement.Tab.MEMBER, holder.getPage() + 1);
            else if (slot == 46 && holder.getPage() > 0) PlotManagement.openPage(plugin, p, PlotManagement.Tab.MEMBER, holder.getPage() - 1);
            else if (slot >= 11 && slot <= 43) {
                int[] fs = {11, 12, 13, 14, 15, 16, 20, 21, 22, 23, 24, 25, 29, 30, 31, 32, 33, 34, 38, 39, 40, 41, 42, 43};
                int idx = -1;
                for (int i = 0; i < fs.length; i++) if (fs[i] == slot) { idx = i; break; }
                if (idx != -1) {
                    // Same ordering as the member tab: owner, trusted, then added, 24 per page.
                    List<UUID> members = PlotService.getPlotMembers(p);
                    // Same page × 24 + idx arithmetic as the list tab. A slot past the last member
                    // does nothing.
                    int mIdx = holder.getPage() * fs.length + idx;
                    if (mIdx < members.size()) MemberManagerGUI.open(plugin, p, members.get(mIdx));
                }
            }
        }
    }

    // ==================== Member Manager ====================
    private void handleMemberManagerClick(InventoryClickEvent e, Player p, MemberManagerGUI holder) {
        int slot = e.getRawSlot();
        // Slot 18 returns to the member tab before any plot lookup, so it works even off a plot.
        if (slot == 18) {
            PlotManagement.open(plugin, p, PlotManagement.Tab.MEMBER);
            return;
        }

        java.util.UUID target = holder.getTargetUuid();
        String name = holder.getTargetName();
        Plot plot = PlotService.getCurrentPlot(p);
        // Every member action applies to the plot the player stands on, not to the plot the member
        // list was built from.
        if (plot == null) return;

        if (slot == 11) {
            // Slots 11 and 13 both call toggleMemberStatus and differ only in the permission node
            // they require, promote or demote.
            if (!PermissionService.hasMember(p, "promote")) {
                p.sendMessage(ColorUtil.color(plugin.getPrefix() + "&cNo permission"));
                return;
            }
            // The plot owner is never toggled or removed.
            if (plot.isOwner(target)) return;
            PlotService.toggleMemberStatus(p, target);
            // Reopens the manager 2 ticks later so it shows the member's new status.
            org.bukkit.Bukkit.getScheduler().runTaskLater(plugin, () -> MemberManagerGUI.open(plugin, p, target), 2L);
        } else if (slot == 13) {
            if (!PermissionService.hasMember(p, "demote")) {
                p.sendMessage(ColorUtil.color(plugin.getPrefix() + "&cNo permission"));
                return;
            }
            if (plot.isOwner(target)) return;
            PlotService.toggleMemberStatus(p, target);
            org.bukkit.Bukkit.getScheduler().runTaskLater(plugin, () -> MemberManagerGUI.open(plugin, p, target), 2L);
        } else if (slot == 15) {
            if (!PermissionService.hasMember(p, "kick")) {
                p.sendMessage(ColorUtil.color(plugin.getPrefix() + "&cNo permission"));
                return;
            }
            if (plot.isOwner(target)) return;
            // Removes the member, names them in chat, and returns to the member tab 5 ticks later.
            PlotService.removeMember(p, target);
            p.sendMessage(ColorUtil.color(plugin.getPrefix() + "&cKicked &f" + name));
            org.bukkit.Bukkit.getScheduler().runTaskLater(plugin, () -> PlotManagement.open(plugin, p, PlotManagement.Tab.MEMBER), 5L);
        }
    }
}
