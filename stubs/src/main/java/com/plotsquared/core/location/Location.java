// Stand-in for PlotSquared 7's com.plotsquared.core.location.Location (not part of either plug-in).
package com.plotsquared.core.location;

public class Location {
    private final String world;
    private final int x;
    private final int y;
    private final int z;

    private Location(String world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Location at(String world, int x, int y, int z) { return new Location(world, x, y, z); }

    public String getWorldName() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
}
