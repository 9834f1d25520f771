// Stand-in for PlotSquared 7's com.plotsquared.core.location.Location (not part of either plug-in).
package com.plotsquared.core.location;

public class Location {
    private final String world;
    private final int x;
    private final int z;

    private Location(String world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    /**
     * Drops y, unlike PlotSquared's Location, which keeps it and returns it from getY.
     */
    public static Location at(String world, int x, int y, int z) { return new Location(world, x, z); }

    public String getWorldName() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }
}
