// Stand-in for Bukkit's org.bukkit.command.defaults.BukkitCommand (not part of either plug-in).
package org.bukkit.command.defaults;

import org.bukkit.command.Command;

public abstract class BukkitCommand extends Command {
    protected BukkitCommand(String name) { super(name); }
}
