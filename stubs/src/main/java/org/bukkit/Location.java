// Stand-in for Bukkit's org.bukkit.Location (not part of either plug-in).
package org.bukkit;

public class Location implements Cloneable {
    /**
     * No yaw or pitch is kept, unlike Bukkit's Location, so clone copies only the world and
     * coordinates.
     */
    private World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public double getY() { return y; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    @Override
    public Location clone() { return new Location(world, x, y, z); }
}
