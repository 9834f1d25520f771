// Stand-in for Bukkit's org.bukkit.GameMode (not part of either plug-in).
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
