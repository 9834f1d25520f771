// Stand-in for Bukkit's org.bukkit.entity.Entity (not part of either plug-in).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    UUID getUniqueId();
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    Entity getVehicle();
    boolean isInsideVehicle();
}
