// Stand-in for a server entity (not part of either plug-in), such as the horse that `mount` spawns.
package standin;

import java.util.List;
import java.util.UUID;

import io.papermc.paper.entity.TeleportFlag;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class StandinEntity implements Entity {
    private final UUID id;
    protected Location location;
    protected StandinEntity vehicle;
    protected StandinEntity passenger;

    public StandinEntity(UUID id, Location location) {
        this.id = id;
        this.location = location;
    }

    @Override public UUID getUniqueId() { return id; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public Entity getVehicle() { return vehicle; }
    @Override public boolean isInsideVehicle() { return vehicle != null; }

    @Override
    public boolean teleport(Location to) { return teleport(to, new TeleportFlag[0]); }

    // As on Paper, an entity that carries a rider moves only with RETAIN_PASSENGERS, and then
    // carries the rider along.
    @Override
    public boolean teleport(Location to, TeleportFlag... flags) {
        if (passenger != null && !List.of(flags).contains(TeleportFlag.EntityState.RETAIN_PASSENGERS)) return false;
        location = to.clone();
        if (passenger != null) passenger.location = to.clone();
        return true;
    }

    public void mount(StandinEntity rider) {
        passenger = rider;
        rider.vehicle = this;
        rider.location = location.clone();
    }

    public void dismount() {
        if (vehicle != null) vehicle.passenger = null;
        vehicle = null;
    }
}
