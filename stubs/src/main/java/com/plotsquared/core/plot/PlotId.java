// Stand-in for PlotSquared 7's com.plotsquared.core.plot.PlotId (not part of either plug-in).
package com.plotsquared.core.plot;

public final class PlotId {
    private final int x;
    private final int y;

    private PlotId(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static PlotId of(int x, int y) { return new PlotId(x, y); }

    public int getX() { return x; }
    public int getY() { return y; }

    @Override
    public boolean equals(Object o) { return o instanceof PlotId p && p.x == x && p.y == y; }

    @Override
    public int hashCode() { return 31 * x + y; }

    @Override
    public String toString() { return x + ";" + y; }
}
