package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /perks opens the main perks menu, or the overview when only_perks_menu is on.
 */
public class PerksCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player p)) {
            sender.sendMessage(MessageManager.get("player-only"));
            return true;
        }
        MenuManager.openMainMenu(p);
        return true;
    }
}
