/*
 * Routes clicks in the plugin's menus. A click is handled only when the view title matches one of
 * five configured menu titles. It is then cancelled, and the clicked item's persistent data yields
 * a menu path and a perk key. Paths open the overview, shop, home or another page. A perk key on
 * an overview page toggles an owned perk, and a template item on a shop page buys the perk through
 * Vault.
 */
package dev.selmevo.nitroplugins.nitroperks;

import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class InventoryClickListener implements Listener {

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        // Non-player clickers are ignored, which makes the cast below sound.
        if (!(e.getWhoClicked() instanceof Player))
            return;
        Player p = (Player) e.getWhoClicked();
        ItemStack clicked = e.getCurrentItem();

        // Empty slots and air are skipped before meta is read, and such clicks are never
        // cancelled.
        if (clicked == null || clicked.getType().isAir())
            return;

        ItemMeta meta = clicked.getItemMeta();
        if (meta == null)
            return;

        // Get the title of the currently viewed menu
        String title = e.getView().getTitle();

        // check if this is one of our menus (main, shop, perks-overview)
        boolean isOurMenu = title.equals(MenuManager.getMenuTitle("main-menu"))
                || title.equals(MenuManager.getMenuTitle("shop-menu.page1"))
                || title.equals(MenuManager.getMenuTitle("shop-menu.page2"))
                || title.equals(MenuManager.getMenuTitle("perks-overview.page1"))
                || title.equals(MenuManager.getMenuTitle("perks-overview.page2"));
        // Titles are the only test, so item clicks in the player's own inventory half are
        // cancelled too while such a view is open.
        if (!isOurMenu)
            return;

        // cancel the click so items cannot be taken
        e.setCancelled(true);

        // A tag is null when the item lacks it; every branch below checks for null first.
        String menuPath = meta.getPersistentDataContainer().has(MenuManager.getMenuKey(), PersistentDataType.STRING)
                ? meta.getPersistentDataContainer().get(MenuManager.getMenuKey(), PersistentDataType.STRING)
                : null;
        String perkKey = meta.getPersistentDataContainer().has(MenuManager.getPerkKey(), PersistentDataType.STRING)
                ? meta.getPersistentDataContainer().get(MenuManager.getPerkKey(), PersistentDataType.STRING)
                : null;

        // main-menu navigation items
        if (menuPath != null && menuPath.startsWith("main-menu.items.")) {
            // The key is the segment after the last dot, so main-menu.items.perk-shop gives
            // perk-shop; other keys fall through to the next block, whose test they also pass.
            String keyName = menuPath.substring(menuPath.lastIndexOf('.') + 1).toLowerCase();
            if (keyName.equalsIgnoreCase("your-perks")) {
                MenuManager.openPerksOverview(p, 1);
                return;
            }
            if (keyName.equalsIgnoreCase("perk-shop")) {
                MenuManager.openShopMenu(p, 1);
                return;
            }
        }

        // internal navigation inside menus
        if (menuPath != null && menuPath.contains(".items.")) {
            // For a path like shop-menu.page2.items.next-page, the key is next-page and the
            // current page parses as 2, so the target is 3.
            String keyName = menuPath.substring(menuPath.lastIndexOf('.') + 1);
            if (keyName.equalsIgnoreCase("home")) {
                MenuManager.openMainMenu(p);
                return;
            }
            if ((keyName.equalsIgnoreCase("next-page") || keyName.equalsIgnoreCase("prev-page"))) {
                if (menuPath.startsWith("shop-menu.page")) {
                    int current = extractPageNumber(menuPath, "shop-menu.page");
                    // A page that fails to parse gives -1, and the click falls through to the
                    // later branches.
                    if (current > 0) {
                        int target = keyName.equalsIgnoreCase("next-page") ? current + 1 : current - 1;
                        // Math.max turns a previous-page click on page 1 into page 1, not 0; no
                        // upper bound is applied here.
                        MenuManager.openShopMenu(p, Math.max(1, target));
                        return;
                    }
                } else if (menuPath.startsWith("perks-overview.page")) {
                    int current = extractPageNumber(menuPath, "perks-overview.page");
                    if (current > 0) {
                        int target = keyName.equalsIgnoreCase("next-page") ? current + 1 : current - 1;
                        MenuManager.openPerksOverview(p, Math.max(1, target));
                        return;
                    }
                }
            }
        }

        // Perks OVERVIEW: toggle perk if owned
        if ((title.equals(MenuManager.getMenuTitle("perks-overview.page1")) || title.equals(MenuManager.getMenuTitle("perks-overview.page2"))) && perkKey != null) {
            if (!PerkManager.isOwned(p, perkKey)) return;

            boolean currentlyActive = PerkManager.isActive(p, perkKey);
            // The world check runs only when switching on, so a perk can always be switched off;
            // the list is read from disabled_worlds under the normalized key.
            if(!currentlyActive) {
                List<String> disabledWorlds = NitroPerks.get().getConfig().getStringList("disabled_worlds." + PerkManager.normalizeForConfig(perkKey));
                if(disabledWorlds.contains(p.getWorld().getName())) {
                    p.sendMessage(MessageManager.get("disabled-in-world"));
                    return;
                }
            }
            // Save the new active state
            PerkManager.setActive(p, perkKey, !currentlyActive);

            // Notification
            if (currentlyActive) {
                p.sendMessage(MessageManager.get("toggle-off").replace("{perk}", PerkManager.get(perkKey).getName()));
            } else {
                p.sendMessage(MessageManager.get("toggle-on").replace("{perk}", PerkManager.get(perkKey).getName()));
            }

            // Reopen same page
            int page = 1;
            // The page to reopen comes first from the clicked item's own path, then from the first
            // overview-page path found on any item in the menu, and otherwise stays 1.
            if (menuPath != null && menuPath.startsWith("perks-overview.page")) {
                int extracted = extractPageNumber(menuPath, "perks-overview.page");
                if (extracted > 0)
                    page = extracted;
            } else {
                for (ItemStack invItem : e.getInventory().getContents()) {
                    if (invItem == null || !invItem.hasItemMeta())
                        continue;
                    String mp = invItem.getItemMeta().getPersistentDataContainer().get(MenuManager.getMenuKey(),
                            PersistentDataType.STRING);
                    if (mp != null && mp.startsWith("perks-overview.page")) {
                        int extracted = extractPageNumber(mp, "perks-overview.page");
                        if (extracted > 0) {
                            page = extracted;
                            break;
                        }
                    }
                }
            }
            MenuManager.openPerksOverview(p, page);
            return;
        }

        // SHOP templates: purchase perks if clicked a store item
        if (menuPath != null && menuPath.startsWith("templates") && perkKey != null) {
            // Template items only buy when clicked inside one of the two shop page titles.
            if (title.equals(MenuManager.getMenuTitle("shop-menu.page1"))
                    || title.equals(MenuManager.getMenuTitle("shop-menu.page2"))) {
                Perk perk = PerkManager.get(perkKey);
                if (perk == null) {
                    p.sendMessage(MessageManager.get("invalid-perk"));
                    reopenShopSame(title, p);
                    return;
                }
                handlePurchaseByPerk(p, perk, title);
                return;
            }
        }
    }

    /**
     * Returns the integer after the prefix, up to the next dot. For example,
     * perks-overview.page1.items.home gives 1. It returns -1 when the prefix is absent or the text
     * is not a number.
     */
    private int extractPageNumber(String menuPath, String prefix) {
        try {
            int idx = menuPath.indexOf(prefix);
            if (idx == -1)
                return -1;
            String rest = menuPath.substring(idx + prefix.length());
            String numStr = rest.split("\\.")[0];
            return Integer.parseInt(numStr);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Buys in this order: ownership, economy, price, balance, withdrawal, marking owned, then the
     * permission node. Each early exit sends a message and reopens the same shop page.
     */
    private void handlePurchaseByPerk(Player p, Perk perk, String currentTitle) {
        // use the normalized perk key internally
        String key = PerkManager.normalizeForConfig(perk.getName());
        if (PerkManager.isOwned(p, key)) {
            p.sendMessage(MessageManager.get("perk-already").replace("{perk}", perk.getName()).replace("{player}", p.getName()));
            reopenShopSame(currentTitle, p);
            return;
        }

        // get Vault economy from NitroPerks
        Economy econ = NitroPerks.get().getEconomy();
        //  Read price from config.yml using normalized key
        double price = NitroPerks.get().getConfig().getDouble("prices." + key, 0.0);

        // The price comes from prices.<key> and defaults to 0.0, so a perk missing from config
        // costs nothing. A balance below the price stops the purchase before any withdrawal.
        if (econ == null) {
            p.sendMessage(MessageManager.get("no-economy"));
            reopenShopSame(currentTitle, p);
            return;
        }

        //  check player balance
        if (econ.getBalance(p) < price) {
            p.sendMessage(MessageManager.get("not-enough-money"));
            reopenShopSame(currentTitle, p);
            return;
        }

        // withdraw money
        econ.withdrawPlayer(p, price);

        // mark Perk as owned
        PerkManager.setPerk(p, key, true);

        // give LuckPerms permission node if available
        if (NitroPerks.get().getServer().getPluginManager().getPlugin("LuckPerms") != null) {
            // The node is granted only when LuckPerms is loaded; exceptions from the hook are
            // swallowed, leaving the withdrawal and ownership already applied.
            try {
                LuckPermsHook.grantPermission(p.getUniqueId(), perk.getPermission());
            } catch (Exception ignored) {}
        }

        // The price is printed without trailing zeros or exponent notation: 250.0 becomes 250 and
        // 12.50 becomes 12.5.
        p.sendMessage(MessageManager.get("purchase-success")
                .replace("{perk}", perk.getName())
                .replace("{price}", java.math.BigDecimal.valueOf(price).stripTrailingZeros().toPlainString()));
        reopenShopSame(currentTitle, p);
    }

    /**
     * The page 2 title reopens page 2; any other title, including page 1, reopens page 1.
     */
    private void reopenShopSame(String title, Player p) {
        if (title.equals(MenuManager.getMenuTitle("shop-menu.page2"))) {
            MenuManager.openShopMenu(p, 2);
        } else {
            MenuManager.openShopMenu(p, 1);
        }
    }
}
