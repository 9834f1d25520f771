// Stand-in for Bukkit's org.bukkit.command.ConsoleCommandSender (not part of either plug-in).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {}
