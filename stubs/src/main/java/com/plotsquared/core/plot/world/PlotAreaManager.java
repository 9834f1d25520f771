// Stand-in for PlotSquared 7's com.plotsquared.core.plot.world.PlotAreaManager (not part of either plug-in).
package com.plotsquared.core.plot.world;

import com.plotsquared.core.plot.PlotArea;

public interface PlotAreaManager {
    PlotArea getPlotArea(String world, String id);
}
