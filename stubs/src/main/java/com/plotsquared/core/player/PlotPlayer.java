// Stand-in for PlotSquared 7's com.plotsquared.core.player.PlotPlayer (not part of either plug-in).
package com.plotsquared.core.player;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import com.plotsquared.core.PlotAPI;
import com.plotsquared.core.PlotSquared;
import com.plotsquared.core.location.Location;
import com.plotsquared.core.plot.Plot;
import com.plotsquared.core.plot.PlotArea;

public abstract class PlotPlayer<P> {

    public abstract UUID getUUID();

    public abstract Location getLocation();

    public Plot getCurrentPlot() {
        Location loc = getLocation();
        PlotArea area = PlotSquared.get().getPlotAreaManager().getPlotArea(loc.getWorldName(), null);
        return area == null ? null : area.getPlot(loc);
    }

    public Set<Plot> getPlots() {
        Set<Plot> out = new LinkedHashSet<>();
        for (Plot p : new PlotAPI().getAllPlots()) if (p.isOwner(getUUID())) out.add(p);
        return out;
    }
}
