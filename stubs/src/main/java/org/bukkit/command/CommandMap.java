// Stand-in for Bukkit's org.bukkit.command.CommandMap (not part of either plug-in).
package org.bukkit.command;

public interface CommandMap {
    boolean register(String fallbackPrefix, Command command);
    Command getCommand(String label);
    boolean dispatch(CommandSender sender, String commandLine);
}
