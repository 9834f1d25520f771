// Stand-in for Bukkit's org.bukkit.event.Listener (not part of either plug-in).
package org.bukkit.event;

public interface Listener {}
