// Stand-in for PlotSquared 7's com.plotsquared.core.plot.PlotArea (not part of either plug-in): a world
// of square plots, 32 blocks wide with roads of 3; plot 1;1 starts at x=0, z=0.
package com.plotsquared.core.plot;

import java.util.LinkedHashMap;
import java.util.Map;

import com.plotsquared.core.location.Location;

public abstract class PlotArea {
    public static final int PLOT_SIZE = 32;
    public static final int ROAD = 3;
    private final String worldName;
    private final Map<PlotId, Plot> plots = new LinkedHashMap<>();

    protected PlotArea(String worldName) { this.worldName = worldName; }

    public String getWorldName() { return worldName; }

    // Every plot that has been looked at, claimed or not.
    public Map<PlotId, Plot> getPlots() { return plots; }

    public Plot getPlot(Location location) {
        if (!worldName.equals(location.getWorldName())) return null;
        int cell = PLOT_SIZE + ROAD;
        if (Math.floorMod(location.getX(), cell) >= PLOT_SIZE || Math.floorMod(location.getZ(), cell) >= PLOT_SIZE) return null;
        PlotId id = PlotId.of(Math.floorDiv(location.getX(), cell) + 1, Math.floorDiv(location.getZ(), cell) + 1);
        return plots.computeIfAbsent(id, i -> new Plot(this, i));
    }
}
