// Stand-in for PlotSquared 7's com.plotsquared.bukkit.util.BukkitUtil (not part of either plug-in).
package com.plotsquared.bukkit.util;

import org.bukkit.entity.Player;

import com.plotsquared.bukkit.player.BukkitPlayer;
import com.plotsquared.core.location.Location;

public class BukkitUtil {
    public static BukkitPlayer adapt(Player player) { return new BukkitPlayer(player); }

    public static Location adapt(org.bukkit.Location loc) {
        return Location.at(loc.getWorld().getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }
}
