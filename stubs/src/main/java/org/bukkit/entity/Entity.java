// Stand-in for Bukkit's org.bukkit.entity.Entity (not part of either plug-in).
package org.bukkit.entity;

import java.util.UUID;

import io.papermc.paper.entity.TeleportFlag;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    UUID getUniqueId();
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    boolean teleport(Location location, TeleportFlag... teleportFlags);
    Entity getVehicle();
    boolean isInsideVehicle();
}
