// Stand-in for Bukkit's org.bukkit.plugin.ServicePriority (not part of either plug-in).
package org.bukkit.plugin;

public enum ServicePriority { Lowest, Low, Normal, High, Highest }
