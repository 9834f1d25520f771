/*
 * Runs the admin command. A player sender needs PermissionService.hasAdmin, while any sender that
 * is not a player skips that check. Only a first argument of "reload", in any case, calls
 * plugin.reloadAll; anything else, including no arguments, prints the usage line. Every reply
 * comes from the messages file, with a built-in default for each key.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /nitroplots reload, for the console and the plug-in's admins (PermissionService.hasAdmin).
 */
public class NitroPlotsAdminCommand implements CommandExecutor {

    private final FreeNitroPlots plugin;

    public NitroPlotsAdminCommand(FreeNitroPlots plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player && !PermissionService.hasAdmin(player)) {
            sender.sendMessage(message("no-permission", "%prefix%&cNo permission."));
            return true;
        }
        // Arguments after "reload" are ignored, so "/nitroplots reload now" still reloads.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            plugin.reloadAll();
            sender.sendMessage(message("reload-success", "%prefix%&aAll files reloaded."));
        } else {
            sender.sendMessage(message("admin-usage", "%prefix%&7Usage: /nitroplots reload"));
        }
        return true;
    }

    /**
     * Looks up the key in the messages file and falls back to def. %prefix% is replaced before
     * colouring, so colour codes inside the prefix are translated too.
     */
    private String message(String key, String def) {
        return ColorUtil.color(plugin.getMessages().getString(key, def).replace("%prefix%", plugin.getPrefix()));
    }
}
