// Stand-in for PlotSquared 7's com.plotsquared.bukkit.player.BukkitPlayer (not part of either plug-in).
package com.plotsquared.bukkit.player;

import java.util.UUID;

import org.bukkit.entity.Player;

import com.plotsquared.bukkit.util.BukkitUtil;
import com.plotsquared.core.location.Location;
import com.plotsquared.core.player.PlotPlayer;

public class BukkitPlayer extends PlotPlayer<Player> {
    public final Player player;

    public BukkitPlayer(Player player) { this.player = player; }

    @Override
    public UUID getUUID() { return player.getUniqueId(); }

    @Override
    public Location getLocation() { return BukkitUtil.adapt(player.getLocation()); }
}
