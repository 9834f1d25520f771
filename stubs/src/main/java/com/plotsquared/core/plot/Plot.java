// Stand-in for PlotSquared 7's com.plotsquared.core.plot.Plot (not part of either plug-in): one square
// plot with its owner, trusted, members, denied, flags, biome and wall.
package com.plotsquared.core.plot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import com.plotsquared.bukkit.player.BukkitPlayer;
import com.plotsquared.bukkit.util.BukkitUtil;
import com.plotsquared.core.player.PlotPlayer;
import com.plotsquared.core.plot.flag.PlotFlag;

public class Plot {
    private final PlotArea area;
    private final PlotId id;
    private UUID owner;
    private final HashSet<UUID> trusted = new HashSet<>();
    private final HashSet<UUID> members = new HashSet<>();
    private final HashSet<UUID> denied = new HashSet<>();
    private final Map<String, PlotFlag<?, ?>> flags = new LinkedHashMap<>();
    private String biome = "DEFAULT";
    private String wall = "DEFAULT";

    public Plot(PlotArea area, PlotId id) {
        this.area = area;
        this.id = id;
    }

    public PlotId getId() { return id; }
    public boolean hasOwner() { return owner != null; }
    public UUID getOwner() { return owner; }
    public void setOwner(UUID owner) { this.owner = owner; }
    public boolean isOwner(UUID uuid) { return owner != null && owner.equals(uuid); }

    public Set<UUID> getOwners() { return owner == null ? Set.of() : Set.of(owner); }
    public HashSet<UUID> getTrusted() { return trusted; }
    public HashSet<UUID> getMembers() { return members; }
    public HashSet<UUID> getDenied() { return denied; }

    public void addTrusted(UUID uuid) {
        members.remove(uuid);
        trusted.add(uuid);
    }

    public void addMember(UUID uuid) {
        trusted.remove(uuid);
        members.add(uuid);
    }

    public boolean removeTrusted(UUID uuid) { return trusted.remove(uuid); }
    public boolean removeMember(UUID uuid) { return members.remove(uuid); }
    public boolean removeDenied(UUID uuid) { return denied.remove(uuid); }

    public Set<PlotFlag<?, ?>> getFlags() { return new LinkedHashSet<>(flags.values()); }

    // A flag that the plot does not set gives the flag's default value.
    @SuppressWarnings("unchecked")
    public <T, V extends PlotFlag<T, ?>> T getFlag(V flag) {
        PlotFlag<?, ?> set = flags.get(flag.getName());
        return set != null ? (T) set.getValue() : flag.getValue();
    }

    public boolean setFlag(PlotFlag<?, ?> flag) {
        flags.put(flag.getName(), flag);
        return true;
    }

    public boolean removeFlag(String name) { return flags.remove(name) != null; }

    public String getBiome() { return biome; }
    public void setBiome(String biome) { this.biome = biome; }
    public String getWall() { return wall; }
    public void setWall(String wall) { this.wall = wall; }

    // Forgets owner, players, flags, biome and wall, as a deleted plot does.
    public void unclaim() {
        owner = null;
        trusted.clear();
        members.clear();
        denied.clear();
        flags.clear();
        biome = "DEFAULT";
        wall = "DEFAULT";
    }

    // The plot's corner with the lowest x and z.
    public int getBottomX() { return (id.getX() - 1) * (PlotArea.PLOT_SIZE + PlotArea.ROAD); }
    public int getBottomZ() { return (id.getY() - 1) * (PlotArea.PLOT_SIZE + PlotArea.ROAD); }

    public List<PlotPlayer<?>> getPlayersInPlot() {
        List<PlotPlayer<?>> out = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            BukkitPlayer pp = BukkitUtil.adapt(p);
            if (this.equals(pp.getCurrentPlot())) out.add(pp);
        }
        return out;
    }

    /**
     * Always returns just this plot, unlike PlotSquared, which also includes the plots merged with
     * it.
     */
    public Set<Plot> getConnectedPlots() { return Set.of(this); }

    // The home of a plot is its centre.
    public void teleportPlayer(PlotPlayer<?> player, Consumer<Boolean> result) {
        Player p = ((BukkitPlayer) player).player;
        // The height is fixed at 64 here, whereas PlotSquared teleports to the plot's home at a
        // safe height.
        boolean ok = p.teleport(new org.bukkit.Location(Bukkit.getWorld(area.getWorldName()), getBottomX() + 16.5, 64, getBottomZ() + 16.5));
        if (result != null) result.accept(ok);
    }
}
