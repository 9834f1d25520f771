/*
 * Handles the admin command: after a permission check, the first argument picks a subcommand that
 * reloads configuration, prints version and storage status, gives or removes a perk, hands out
 * perk unlock items, or sets a perk's price. Perk names typed by the admin go through
 * PerkManager.get, which normalizes them, so "Water Breath", "water-breath" and "WATER_BREATH" all
 * find the same perk. Tab completion offers subcommands, then online player names, then perk keys,
 * matching the argument positions onCommand reads.
 */
package dev.selmevo.nitroplugins.nitroperks;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class NitroPerksAdminCommand implements CommandExecutor, TabCompleter {

    private final String adminPerm = "nitroperks.admin";

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Checked before anything else, so a sender without the node learns nothing about the
        // subcommands.
        if (!sender.hasPermission(adminPerm)) {
            sender.sendMessage(MessageManager.get("admin-no-permission"));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(MessageManager.get("invalid-perk"));
            return true;
        }

        // Lowercased with Locale.ROOT so "RELOAD" or "Give" still match the cases below.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "reload":
                NitroPerks.get().reloadConfig();
                MessageManager.reload();
                MenuManager.reload();
                // Fetched after MessageManager.reload, so the reply already uses the reloaded
                // messages.
                sender.sendMessage(MessageManager.get("reload-success"));
                break;
            case "info":
                String version = NitroPerks.get().getDescription().getVersion();
                boolean isMySQL = NitroPerks.get().getConfig().getBoolean("mysql_enabled", false);
                // Three states: MySQL off shows Disabled; MySQL on shows whether the data manager
                // reports a live connection.
                String mysqlStatus = isMySQL
                    ? (NitroPerks.get().getPlayerDataManager().isConnected() ? "&aConnected" : "&cDisconnected")
                    : "&eDisabled";

                String infoMsg = MessageManager.get("info-command")
                    .replace("{version}", version)
                    .replace("{mysql}", mysqlStatus);

                // The regex matches either a literal backslash followed by n, as written in a
                // config string, or a real newline, so both split the message into separate chat
                // lines, each with & color codes translated.
                for (String line : infoMsg.split("\\\\n|\\n")) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
                }
                break;
            case "give":
            case "remove":
                // Needs both a player and a perk, as in "give Steve speed"; fewer arguments get
                // the generic invalid-perk reply.
                if (args.length < 3) { sender.sendMessage(MessageManager.get("invalid-perk")); return true; }
                // Only an online player is found, so items and perks cannot be given to someone
                // offline this way.
                Player target = Bukkit.getPlayerExact(args[1]);
                if (target == null) { sender.sendMessage(MessageManager.get("invalid-player").replace("{player}", args[1])); return true; }
                Perk perk = PerkManager.get(args[2]);
                if (perk == null) { sender.sendMessage(MessageManager.get("invalid-perk").replace("{perk}", args[2])); return true; }
                if (sub.equals("give")) {
                    // setPerk with true stores the perk as owned and active, grants its permission
                    // when LuckPerms is loaded and runs the perk's enable hook.
                    PerkManager.setPerk(target, perk.getName(), true);
                    sender.sendMessage(MessageManager.get("perk-added").replace("{perk}", perk.getName()).replace("{player}", target.getName()));
                } else {
                    PerkManager.setPerk(target, perk.getName(), false);
                    sender.sendMessage(MessageManager.get("perk-removed").replace("{perk}", perk.getName()).replace("{player}", target.getName()));
                }
                break;
            case "itemgive":
                // usage: itemgive <player> <perk> [amount]
                if (args.length < 3) { sender.sendMessage(MessageManager.get("item-give-usage")); return true; }
                Player itemTarget = Bukkit.getPlayerExact(args[1]);
                if (itemTarget == null) { sender.sendMessage(MessageManager.get("invalid-player").replace("{player}", args[1])); return true; }
                Perk itemPerk = PerkManager.get(args[2]);
                if (itemPerk == null) { sender.sendMessage(MessageManager.get("invalid-perk").replace("{perk}", args[2])); return true; }
                // The amount defaults to 1 when the fourth argument is left out; a non-numeric
                // value stops the command with invalid-amount.
                int amount = 1;
                if (args.length >= 4) {
                    try { amount = Integer.parseInt(args[3]); } catch (NumberFormatException e) { sender.sendMessage(MessageManager.get("invalid-amount")); return true; }
                }
                // The item is built from the normalized key, e.g. "water-breath", the same form
                // used for config keys.
                ItemStack item = MenuManager.createPerkUnlockItem(PerkManager.normalizeForConfig(itemPerk.getName()), amount);
                itemTarget.getInventory().addItem(item);
                // The confirmation goes to the sender, with the menu's display name for the perk
                // rather than its raw key.
                sender.sendMessage(MessageManager.get("item-received").replace("{perk}", MenuManager.getPerkDisplayName(PerkManager.normalizeForConfig(itemPerk.getName()))).replace("{amount}", String.valueOf(amount)));
                break;
            case "setprice":
                if (args.length < 3) { sender.sendMessage(MessageManager.get("invalid-perk")); return true; }
                try {
                    // The price comes before the perk ("setprice 500 speed"), and it is parsed
                    // first, so "setprice abc nope" reports invalid-amount even though the perk is
                    // also unknown.
                    int price = Integer.parseInt(args[1]);
                    Perk pricePerk = PerkManager.get(args[2]);
                    if (pricePerk == null) { sender.sendMessage(MessageManager.get("invalid-perk").replace("{perk}", args[2])); return true; }
                    // The key is the normalized perk name, e.g. "Water Breath" is stored under
                    // "prices.water-breath", where the shop and the purchase read it.
                    String key = PerkManager.normalizeForConfig(pricePerk.getName());
                    NitroPerks.get().getConfig().set("prices." + key, price);
                    // Saving writes the new price to the config file at once, so it survives a
                    // restart without a separate save.
                    NitroPerks.get().saveConfig();
                    sender.sendMessage(MessageManager.get("setprice-success").replace("{perk}", pricePerk.getName()).replace("{price}", String.valueOf(price)));
                } catch (NumberFormatException e) {
                    sender.sendMessage(MessageManager.get("invalid-amount"));
                }
                break;
            default:
                sender.sendMessage(MessageManager.get("invalid-perk"));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        if (args.length == 1) {
            String pref = args[0].toLowerCase(Locale.ROOT);
            return List.of("give", "remove", "itemgive", "setprice", "reload", "info").stream().filter(s -> s.startsWith(pref)).collect(Collectors.toList());
        }
        // setprice is left out here because its second argument is a price, not a player.
        if (args.length == 2 && List.of("give","remove","itemgive").contains(args[0].toLowerCase(Locale.ROOT))) {
            String pref = args[1].toLowerCase(Locale.ROOT);
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).filter(n -> n.toLowerCase(Locale.ROOT).startsWith(pref)).collect(Collectors.toList());
        }
        if (args.length == 3 && List.of("give","remove","itemgive","setprice").contains(args[0].toLowerCase(Locale.ROOT))) {
            String pref = args[2].toLowerCase(Locale.ROOT);
            // Suggests the normalized registry keys, sorted, so completions are the forms
            // PerkManager.get resolves directly.
            return PerkManager.getAll().keySet().stream().filter(k -> k.toLowerCase(Locale.ROOT).startsWith(pref)).sorted().collect(Collectors.toList());
        }
        // An empty list shows no suggestions, instead of the server's default player-name
        // completion.
        return List.of();
    }
}
