package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /perkshop opens the first shop page. MenuManager refuses when the shop is disabled.
 */
public class PerkShopCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player p)) {
            sender.sendMessage(MessageManager.get("player-only"));
            return true;
        }
        MenuManager.openShopMenu(p, 1);
        return true;
    }
}
