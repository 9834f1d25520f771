/*
 * Routes the player command by its first argument, compared in lower case. "cosmetics" opens
 * CosmeticsGUI, "list" opens the read-only PlotManagement view, and anything else opens PlotGUI.
 * Senders that are not players only get the only-players message.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Opens the main plot menu; "cosmetics" opens the cosmetics menu and "list" the read-only plot
 * list.
 */
public class PlotMenuCommand implements CommandExecutor {

    private final FreeNitroPlots plugin;

    public PlotMenuCommand(FreeNitroPlots plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(message("only-players", "%prefix%&cOnly players can use this command."));
            return true;
        }
        // With no arguments, sub is empty; it matches neither branch and opens the main menu, as
        // unknown text such as "foo" does.
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        if (sub.equals("cosmetics")) {
            CosmeticsGUI.open(plugin, player);
        } else if (sub.equals("list")) {
            PlotManagement.openReadOnly(plugin, player);
        } else {
            PlotGUI.open(plugin, player);
        }
        return true;
    }

    /**
     * The prefix is substituted before colouring, so its colour codes are translated too.
     */
    private String message(String key, String def) {
        return ColorUtil.color(plugin.getMessages().getString(key, def).replace("%prefix%", plugin.getPrefix()));
    }
}
