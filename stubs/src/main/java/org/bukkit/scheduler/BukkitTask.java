// Stand-in for Bukkit's org.bukkit.scheduler.BukkitTask (not part of either plug-in).
package org.bukkit.scheduler;

public interface BukkitTask {
}
