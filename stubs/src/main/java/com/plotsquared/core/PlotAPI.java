// Stand-in for PlotSquared 7's com.plotsquared.core.PlotAPI (not part of either plug-in).
package com.plotsquared.core;

import java.util.LinkedHashSet;
import java.util.Set;

import com.plotsquared.core.plot.Plot;

public class PlotAPI {
    public PlotAPI() {}

    public Set<Plot> getAllPlots() {
        Set<Plot> out = new LinkedHashSet<>();
        for (Plot p : PlotSquared.get().getArea().getPlots().values()) if (p.hasOwner()) out.add(p);
        return out;
    }
}
