// Stand-in for Bukkit's org.bukkit.command.TabCompleter (not part of either plug-in).
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
