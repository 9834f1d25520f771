// Stand-in for PlotSquared 7's com.plotsquared.core.PlotSquared (not part of either plug-in): holds the
// one plot area, in the world "plotworld".
package com.plotsquared.core;

import com.plotsquared.core.plot.PlotArea;
import com.plotsquared.core.plot.world.PlotAreaManager;

public class PlotSquared {
    private static PlotSquared instance;
    private final PlotArea area;

    public PlotSquared(PlotArea area) {
        this.area = area;
        instance = this;
    }

    public static PlotSquared get() { return instance; }

    public PlotAreaManager getPlotAreaManager() {
        return (world, id) -> area.getWorldName().equals(world) ? area : null;
    }

    public PlotArea getArea() { return area; }
}
