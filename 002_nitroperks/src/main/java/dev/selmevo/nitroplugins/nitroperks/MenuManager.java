/*
 * Builds Bukkit chest menus from menus.yml and tags their items in persistent data with the menu
 * path and, for perks, the perk key. init must run first: it creates both namespaced keys and
 * loads the YAML into static fields that every other method reads, and reload just runs it again.
 * openMenu lays out one menu section, placing border slots first and then each configured item,
 * while buildItem fills in material, name and lore for the viewing player, expanding {status},
 * {templates.*}, {unlocked}, {total} and {price}. resolvePerkKeyForMenuItem maps a menu entry to a
 * registered perk key, and that key decides whether the item gets a perk tag and a status or
 * buy/claimed template. createPerkUnlockItem separately builds stackable items marked as perk
 * unlocks.
 */
package dev.selmevo.nitroplugins.nitroperks;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class MenuManager {
    // Separate keys: one for perk keys, one for menu navigation path
    private static NamespacedKey PERK_KEY;
    private static NamespacedKey MENU_KEY;
    private static JavaPlugin plugin;
    /**
     * In-memory copy of menus.yml; edits on disk only show up after reload, and it stays null
     * until init has run.
     */
    private static FileConfiguration menus;

    public static void init(JavaPlugin pl) {
        plugin = pl;
        PERK_KEY = new NamespacedKey(plugin, "perkkey");
        MENU_KEY = new NamespacedKey(plugin, "menupath");
        // With replace set to false, saveResource copies the bundled default only when the file is
        // absent, so a server's edited menus.yml is kept.
        File file = new File(plugin.getDataFolder(), "menus.yml");
        if (!file.exists()) {
            plugin.saveResource("menus.yml", false);
        }
        menus = YamlConfiguration.loadConfiguration(file);
    }

    public static NamespacedKey getPerkKey() {
        return PERK_KEY;
    }

    public static NamespacedKey getMenuKey() {
        return MENU_KEY;
    }

    /**
     * Reload menus.yml and refresh keys.
     */
    public static void reload() {
        // re-init to reload file and reapply namespaced keys
        init(plugin);
    }

    /**
     * Gets the formatted title for a menu path.
     */
    public static String getMenuTitle(String path) {
        // A menu with no title falls back to its path, so "shop-menu.page1" with no title key is
        // shown as that literal text.
        if (menus == null) return path;
        String raw = menus.getString(path + ".title", path);
        return ChatColor.translateAlternateColorCodes('&', raw);
    }

    /**
     * Get the display name for a perk using your menus.yml definitions.
     */
    public static String getPerkDisplayName(String perkKey) {
        if (menus == null) {
            init(plugin);
        }
        // Lookup order is shop pages 1 and 2, then overview pages 1 and 2, and the first path that
        // is set wins; if none is set, getString below returns the perk key itself.
        String path = "shop-menu.page1.items." + perkKey + ".name";
        if (!menus.isSet(path)) {
            path = "shop-menu.page2.items." + perkKey + ".name";
        }
        if (!menus.isSet(path)) {
            path = "perks-overview.page1.items." + perkKey + ".name";
        }
        if (!menus.isSet(path)) {
            path = "perks-overview.page2.items." + perkKey + ".name";
        }
        String raw = menus.getString(path, perkKey);
        // Forces bold right after a leading color code, since a color code resets formatting:
        // "&aSpeed" becomes "&a&lSpeed", "&a&lSpeed" stays as it is because its third character is
        // '&', and an uncolored "Speed" becomes "&lSpeed".
        if (raw.startsWith("&")) {
            String color = raw.substring(0, 2);
            if (raw.length() > 2 && raw.charAt(2) != '&') {
                raw = color + "&l" + raw.substring(2);
            }
        } else {
            if (!raw.contains("&l")) {
                raw = "&l" + raw;
            }
        }
        return ChatColor.translateAlternateColorCodes('&', raw);
    }

    /**
     * Create an item tagged as an unlock item for the given perk.
     */
    public static ItemStack createPerkUnlockItem(String perkKey, int amount) {
        String displayName = getPerkDisplayName(perkKey);
        // Material comes from the shop-menu item definition (page 1, then page 2).
        String matPath = "shop-menu.page1.items." + perkKey + ".material";
        // The material is read only from the shop-menu definitions, and PAPER is used when neither
        // page sets one.
        if (!menus.isSet(matPath)) matPath = "shop-menu.page2.items." + perkKey + ".material";

        String mat = menus.getString(matPath, "PAPER");
        ItemStack item;
        // Support EY-head material format
        if (mat.startsWith("ey") || mat.startsWith("basehead-")) {
            item = SkullUtil.createSkull(mat);
        } else {
            try {
                // Material.valueOf needs the exact upper-case enum name and throws on anything
                // else, which drops the item back to PAPER.
                item = new ItemStack(Material.valueOf(mat));
            } catch (Exception ex) {
                item = new ItemStack(Material.PAPER);
            }
        }
        // The amount is set after creation so skull items also get the requested stack size.
        item.setAmount(amount);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(displayName);
            meta.setLore(MessageManager.getList("perk-item-lore"));
            meta.getPersistentDataContainer().set(PERK_KEY, PersistentDataType.STRING, perkKey);
            // The "unlock_item" byte flag marks this as an unlock item; menu items built by
            // buildItem carry MENU_KEY instead and never this flag.
            meta.getPersistentDataContainer().set(new NamespacedKey(plugin,"unlock_item"), PersistentDataType.BYTE, (byte)1);
            item.setItemMeta(meta);
        }
        return item;
    }

    public static boolean isOnlyPerksMenu() {
        return NitroPerks.get().getConfig().getBoolean("only_perks_menu", false);
    }

    /**
     * The shop counts as enabled only when shop_menu_enabled (default true) is on and
     * only_perks_menu (default false) is off; with both set to true it is disabled.
     */
    public static boolean isShopMenuEnabledEffective() {
        boolean shopEnabled = NitroPerks.get().getConfig().getBoolean("shop_menu_enabled", true);
        return shopEnabled && !isOnlyPerksMenu();
    }

    public static void openMainMenu(Player p) {
        if (isOnlyPerksMenu()) {
            openPerksOverview(p, 1);
            return;
        }
        // In only-perks mode the main menu is skipped and overview page 1 opens instead.
        openMenu(p, "main-menu");
    }

    public static void openShopMenu(Player p, int page) {
        if (!isShopMenuEnabledEffective()) {
            p.sendMessage(MessageManager.get("no-permission"));
            return;
        }
        // The page number builds the section path, so page 2 opens "shop-menu.page2"; a page with
        // no section is rejected inside openMenu with the invalid-perk message.
        openMenu(p, "shop-menu.page" + page);
    }

    public static void openPerksOverview(Player p, int page) {
        openMenu(p, "perks-overview.page" + page);
    }

    private static void openMenu(Player p, String path) {
        if (menus == null) {
            init(plugin);
        }
        // The path must be a configuration section; a missing or scalar entry sends invalid-perk
        // and opens nothing.
        if (menus == null || !menus.isConfigurationSection(path)) {
            p.sendMessage(MessageManager.get("invalid-perk"));
            return;
        }
        int rows = menus.getInt(path + ".rows", 3);
        // Rows default to 3 (27 slots); rows must stay within 1 to 6, because Bukkit accepts chest
        // sizes only in multiples of 9 up to 54.
        int size = rows * 9;
        Inventory inv = Bukkit.createInventory(null, size, getMenuTitle(path));

        boolean shopEnabled = isShopMenuEnabledEffective();
        // Holds the perk-shop slot so that info-item can be moved into it when the shop is hidden;
        // it stays -1 outside the main menu or when no slot is set.
        int mainMenuShopSlot = -1;
        if ("main-menu".equals(path) && menus.isSet("main-menu.items.perk-shop.slot")) {
            mainMenuShopSlot = menus.getInt("main-menu.items.perk-shop.slot", -1);
        }

        String bp = path + ".items.border";
        // The border goes in first, so any item placed later in one of its slots replaces it;
        // border slots outside 0..size-1 are skipped.
        if (menus.isConfigurationSection(bp)) {
            ItemStack border = buildItem(bp, p, null);
            for (int s : menus.getIntegerList(bp + ".slots")) {
                if (s >= 0 && s < size) {
                    inv.setItem(s, border);
                }
            }
        }

        if (menus.isConfigurationSection(path + ".items")) {
            // getKeys(false) goes only through the direct children of items, in the order the
            // config keeps them.
            for (String key : menus.getConfigurationSection(path + ".items").getKeys(false)) {
                String base = path + ".items." + key;
                if (!shopEnabled && "main-menu".equals(path) && "perk-shop".equalsIgnoreCase(key)) {
                    continue;
                }

                // Entries without a single slot key are never placed here, which is why a border
                // that uses only a slots list is handled by the block above.
                if (menus.isSet(base + ".slot")) {
                    int slot = menus.getInt(base + ".slot");
                    if (slot >= 0 && slot < size) {
                        if (!shopEnabled && "main-menu".equals(path) && "info-item".equalsIgnoreCase(key) && mainMenuShopSlot >= 0) {
                            // With the shop hidden, info-item moves into the shop button's slot;
                            // for example, a perk-shop slot of 13 puts info-item at 13 instead of
                            // its own configured slot.
                            slot = mainMenuShopSlot;
                        }

                        String perkKey = resolvePerkKeyForMenuItem(key, base);

                        // Overview status entries are fully replaced by the enabled or disabled
                        // template, so their own material, name and lore are never used.
                        if (path.startsWith("perks-overview") && key.endsWith("-status") && perkKey != null) {
                            boolean active = PerkManager.isActive(p, perkKey);
                            String tplPath = active ? "templates.enabled" : "templates.disabled";
                            ItemStack tpl = buildItem(tplPath, p, perkKey);
                            inv.setItem(slot, tpl);
                        } else {
                            inv.setItem(slot, buildItem(base, p, perkKey));

                            if (path.startsWith("shop-menu") && perkKey != null) {
                                // Determine template slot (below if possible, otherwise above)
                                int tplSlot = getTemplateSlotBelow(slot, rows, size);
                                if (tplSlot >= 0 && tplSlot < size) {
                                    boolean owned = PerkManager.isOwned(p, perkKey);
                                    String tplPath = owned ? "templates.claimed" : "templates.buy";
                                    // Only place template if it is defined in menus.yml
                                    if (menus.isSet(tplPath + ".material") || menus.isSet(tplPath + ".name") || menus.isSet(tplPath + ".lore")) {
                                        ItemStack tplItem = buildItem(tplPath, p, perkKey);
                                        inv.setItem(tplSlot, tplItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        p.openInventory(inv);
    }

    /**
     * Compute the template slot to place directly below the item (one row down) if possible.
     * If the slot is in the last row, place it above instead.
     */
    private static int getTemplateSlotBelow(int slot, int rows, int size) {
        // Example with 3 rows: slot 4 is in row 0 and gets 13, slot 22 is in the last row and gets
        // 13 above it; with 1 row, slot 4 gets neither 13 (not below the last row) nor -5, so it
        // returns -1.
        int rowIndex = slot / 9;
        if (rowIndex < rows - 1) {
            int cand = slot + 9;
            if (cand < size) return cand;
        }
        // fallback to above
        int cand = slot - 9;
        if (cand >= 0) return cand;
        // If neither available, return -1 to skip template placement
        return -1;
    }

    /**
     * Tries each rule in turn and returns the first hit: an explicit "perk" entry, the key with
     * "-status" removed, the key itself, the item's display name, then a loose substring match;
     * returns null when nothing matches, and the item then gets no perk tag or template.
     */
    private static String resolvePerkKeyForMenuItem(String key, String base) {
        Map<String, Perk> all = PerkManager.getAll();

        if (menus.isSet(base + ".perk")) {
            String explicit = menus.getString(base + ".perk", null);
            if (explicit != null) {
                Perk p = PerkManager.get(explicit);
                if (p != null) {
                    // The registry is scanned for the entry holding the same Perk, so the returned
                    // key is the registry's own key and not the text written in the config.
                    for (Map.Entry<String, Perk> e : all.entrySet()) if (e.getValue().equals(p)) return e.getKey();
                }
            }
        }

        if (key.endsWith("-status")) {
            // For example, "speed-status" becomes "speed" before it is normalized.
            String underlying = key.substring(0, key.length() - "-status".length());
            String normalizedUnderlying = PerkManager.normalizeForConfig(underlying);
            if (all.containsKey(normalizedUnderlying)) return normalizedUnderlying;
        }

        String normalizedKey = PerkManager.normalizeForConfig(key);
        if (all.containsKey(normalizedKey)) return normalizedKey;

        if (menus.isSet(base + ".name")) {
            String rawName = menus.getString(base + ".name", "");
            // The name has color codes stripped and is trimmed before it is normalized into a key.
            String stripped = ChatColor.stripColor(rawName).trim();
            if (!stripped.isBlank()) {
                String normFromDisplay = PerkManager.normalizeForConfig(stripped);
                if (all.containsKey(normFromDisplay)) return normFromDisplay;
            }
        }

        String lk = key.toLowerCase();
        // Last resort: a match in either direction wins, and the first in the registry's iteration
        // order is taken; for example, the key "jump-boost" matches a registered "jump".
        for (String regKey : all.keySet()) {
            if (regKey.contains(lk) || lk.contains(regKey)) return regKey;
        }

        return null;
    }

    private static ItemStack buildItem(String base, Player p, String perkId) {
        String mat = menus.getString(base + ".material", "STONE");
        if (mat != null && mat.contains("{status}")) {
            // {status} is replaced before template resolution, so a template reference can contain
            // {status}.
            mat = replaceStatus(mat, base, p);
        }

        // Resolve {templates.*} placeholders before material lookup
        if (mat != null && mat.startsWith("{") && mat.endsWith("}")) {
            mat = resolveTemplate(mat);
        }

        // A template reference that does not resolve stays in braces, fails Material.valueOf and
        // ends up as STONE.
        if (mat == null || mat.isBlank()) mat = "STONE";

        ItemStack item;
        // Support EY-head and base64 head format
        if (mat.startsWith("ey") || mat.startsWith("basehead-")) {
            item = SkullUtil.createSkull(mat);
        } else {
            try {
                item = new ItemStack(Material.valueOf(mat));
            } catch (Exception ex) {
                item = new ItemStack(Material.STONE);
            }
        }

        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // Stores the full section path, for example "shop-menu.page1.items.speed", on every
            // built item.
            meta.getPersistentDataContainer().set(MENU_KEY, PersistentDataType.STRING, base);
            // Set PERK_KEY only if this item represents a real perk (avoid defaults like "info-item")
            if (perkId != null && PerkManager.get(perkId) != null) {
                meta.getPersistentDataContainer().set(PERK_KEY, PersistentDataType.STRING, perkId);
            }

            // Render name
            if (menus.isSet(base + ".name")) {
                String name = menus.getString(base + ".name", "");
                name = replaceStatus(name, base, p);
                name = resolveTemplateIfNeeded(name);
                name = replaceCountsIfNeeded(name, p);
                name = replacePriceIfNeeded(name, perkId);
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
            }

            // Render lore using lines from config (allow empty)
            if (menus.isSet(base + ".lore")) {
                List<String> lore = menus.getStringList(base + ".lore");
                meta.setLore(
                        lore.stream()
                                .map(line -> resolveTemplateIfNeeded(replaceStatus(line, base, p)))
                                .map(line -> replaceCountsIfNeeded(line, p))
                                .map(line -> replacePriceIfNeeded(line, perkId))
                                .map(line -> ChatColor.translateAlternateColorCodes('&', line))
                                .toList()
                );
            }

            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Resolve template placeholders like {templates.enabled} to the configured system text.
     */
    private static String resolveTemplate(String s) {
        if (s == null) return null;
        // Only a value that is a whole "{...}" reference is resolved, so text such as "Status:
        // {templates.enabled}" is left alone; a missing path returns the input unchanged.
        if (s.startsWith("{") && s.endsWith("}")) {
            String path = s.substring(1, s.length() - 1); // e.g. templates.enabled
            return menus.getString(path, s);
        }
        return s;
    }

    /**
     * Resolve only when line is a template reference like "{templates.xyz}".
     */
    private static String resolveTemplateIfNeeded(String s) {
        // Unlike resolveTemplate, a null input becomes "", so the stream and translate calls in
        // buildItem never receive null.
        if (s == null) return "";
        if (s.startsWith("{") && s.endsWith("}")) {
            return resolveTemplate(s);
        }
        return s;
    }

    private static String replaceStatus(String text, String base, Player p) {
        if (text == null) return "";
        if (!base.endsWith("-status")) {
            return text;
        }
        // The perk key comes from the last path segment, so
        // "perks-overview.page1.items.speed-status" gives "speed"; template paths such as
        // "templates.enabled" do not end in "-status" and are returned unchanged above.
        String perkKey = base.substring(base.lastIndexOf('.') + 1, base.length() - "-status".length());
        String normalized = PerkManager.normalizeForConfig(perkKey);
        // An unknown perk or a null player counts as disabled.
        boolean active = false;
        if (PerkManager.get(normalized) != null && p != null) {
            active = PerkManager.isActive(p, normalized);
        }
        String status = active ? "enabled" : "disabled";
        return text.replace("{status}", status);
    }

    private static String replacePriceIfNeeded(String line, String perkId) {
        if (line == null || perkId == null) return line;
        if (!line.contains("{price}")) return line;
        // Read from prices.<perkId> in the main config.
        double price = NitroPerks.get().getConfig().getDouble("prices." + perkId, 0.0);
        // Shown as configured, so 149.99 shows as "149.99" and 250 as "250". An unset price shows
        // "0".
        return line.replace("{price}", java.math.BigDecimal.valueOf(price).stripTrailingZeros().toPlainString());
    }

    private static String replaceCountsIfNeeded(String line, Player p) {
        if (line == null || p == null) return line;
        if (!line.contains("{unlocked}") && !line.contains("{total}")) return line;

        // Counts are recomputed for every line that uses them; with 6 registered perks of which 2
        // are owned, the line shows 2 for {unlocked} and 6 for {total}.
        Map<String, Perk> all = PerkManager.getAll();
        int total = all.size();
        int unlocked = 0;
        for (String key : all.keySet()) {
            try {
                if (PerkManager.isOwned(p, key)) unlocked++;
            } catch (Exception ignored) {}
        }
        return line.replace("{unlocked}", String.valueOf(unlocked)).replace("{total}", String.valueOf(total));
    }
}
