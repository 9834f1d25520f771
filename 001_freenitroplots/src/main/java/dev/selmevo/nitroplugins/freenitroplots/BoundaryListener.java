/*
 * Stops a player who is riding a mount from carrying it out of the plot they are in, but only in
 * the worlds listed in the config. On each move by a non-op rider whose block column changes, it
 * looks up the PlotSquared plot at both ends. If the move starts in a plot and ends on no plot or
 * a different one, it cancels the move and moves the outermost vehicle back to the start one tick
 * later.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import com.plotsquared.bukkit.util.BukkitUtil;
import com.plotsquared.core.PlotSquared;
import com.plotsquared.core.plot.Plot;
import com.plotsquared.core.plot.PlotArea;

import io.papermc.paper.entity.TeleportFlag;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class BoundaryListener implements Listener {

    private final FreeNitroPlots plugin;

    public BoundaryListener(FreeNitroPlots plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent e) {
        Player player = e.getPlayer();
        // Only riders are checked, so walking out of a plot on foot is never blocked here.
        if (!player.isInsideVehicle()) return;
        // The setting defaults to true, so the check stays on unless the key is set to false.
        if (!plugin.getConfig().getBoolean("boundary-control.settings.block-ridden-mounts", true)) return;

        // WORLD CHECK
        String worldName = e.getFrom().getWorld().getName();
        List<String> restrictedWorlds = plugin.getConfig().getStringList("boundary-control.restricted-worlds");
        
        boolean restricted = false;
        // World names match case-insensitively, and an empty or missing list restricts no world,
        // so nothing is blocked.
        for (String w : restrictedWorlds) {
            if (w.equalsIgnoreCase(worldName)) {
                restricted = true;
                break;
            }
        }
        if (!restricted) return;

        if (player.isOp()) return;

        // BLOCK CHECK (only react when the block column changes)
        Location from = e.getFrom();
        Location to = e.getTo();
        // Turning the head or moving only up or down stays in the same column and returns here,
        // which also skips two plot lookups on most move events.
        if (from.getBlockX() == to.getBlockX() && from.getBlockZ() == to.getBlockZ()) {
            return;
        }

        // PLOT CHECK
        Plot plotFrom = getPlotAt(from);
        Plot plotTo = getPlotAt(to);

        // Road to plot gives a null plotFrom and is allowed, so only exits are blocked; plot to
        // road, or plot A to plot B, counts as leaving.
        boolean leavingPlot = plotFrom != null && (plotTo == null || !plotFrom.getId().equals(plotTo.getId()));

        if (leavingPlot) {
            e.setCancelled(true);
            // Cancelling the rider's move does not stop the mount, so the outermost vehicle of a
            // stacked chain is moved back on the next tick, with its passengers, since an entity
            // that carries any is not teleported otherwise.
            Entity vehicle = getRootVehicle(player);
            if (vehicle != null) {
                // A copy is taken so the scheduled task uses the position from this move.
                Location safe = from.clone();
                Bukkit.getScheduler().runTask(plugin, () -> {
                    // Checked again because the player may have dismounted during the tick; the
                    // vehicle is then left where it is.
                    if (player.isInsideVehicle()) {
                        vehicle.teleport(safe, TeleportFlag.EntityState.RETAIN_PASSENGERS);
                    }
                });
            }
        }
    }

    /**
     * Follows getVehicle upward from the player's direct mount to the outermost one, and returns
     * null when the player rides nothing.
     */
    private Entity getRootVehicle(Player player) {
        Entity current = player.getVehicle();
        if (current == null) return null;
        while (current.getVehicle() != null) {
            current = current.getVehicle();
        }
        return current;
    }

    /**
     * Returns null for a world without a plot area, for a spot where the area reports no plot, and
     * for any exception. A failed lookup at the start point therefore never blocks a move.
     */
    private Plot getPlotAt(Location loc) {
        try {
            com.plotsquared.core.location.Location psLoc = BukkitUtil.adapt(loc);
            PlotArea area = PlotSquared.get().getPlotAreaManager().getPlotArea(psLoc.getWorldName(), null);
            if (area == null) return null;
            return area.getPlot(psLoc);
        } catch (Exception ignored) {
            return null;
        }
    }
}
