/*
 * Connects the plugin's menus to PlotSquared. Most player actions are sent as "plot ..." commands
 * run as the player, while reads go to plot flags and PlotAPI, partly through reflection. A flag
 * name is resolved by findFlag, in order: a lowercase-name registry filled by init, a fuzzy
 * normalized match, then GlobalFlagContainer name variants. getFlagValue turns what it finds into
 * "true", "false" or the raw lowercase text. setFlag records each value it sends in a shared
 * "plotId:flag" cache, which getFlagValue uses only when the plot yields no value. init must run
 * first, because message-sending methods read the prefix from the stored plugin.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import com.plotsquared.bukkit.util.BukkitUtil;
import com.plotsquared.core.PlotAPI;
import com.plotsquared.core.player.PlotPlayer;
import com.plotsquared.core.plot.Plot;
import com.plotsquared.core.plot.PlotId;
import com.plotsquared.core.plot.flag.GlobalFlagContainer;
import com.plotsquared.core.plot.flag.PlotFlag;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Zentrale Schnittstelle für PlotSquared.
 * Bietet Methoden für Rechte, Flags und Plot-Einstellungen.
 */
public class PlotService {

    /**
     * Set by init and read for the chat prefix and the messages config; it is null until init
     * runs.
     */
    private static FreeNitroPlots plugin;
    /**
     * Keyed by lowercase flag name. initFlagRegistry fills it once, and findFlag adds to it
     * whenever a name variant resolves through GlobalFlagContainer.
     */
    private static final Map<String, PlotFlag<?, ?>> flagRegistry = new ConcurrentHashMap<>();
    /**
     * Maps the plot id string plus ":" plus the lowercased flag name to the lowercased value.
     * setFlag only ever adds entries, and getFlagValue reads them.
     */
    private static final Map<String, String> localStateCache = new ConcurrentHashMap<>();

    public static void init(FreeNitroPlots instance) {
        plugin = instance;
        // The registry is built only here, so a flag registered later is found only through
        // findFlag's GlobalFlagContainer fallback.
        initFlagRegistry();
    }

    private static void initFlagRegistry() {
        try {
            GlobalFlagContainer gfc = GlobalFlagContainer.getInstance();
            Method m = null;
            // The candidate names are tried in order, and the first public no-argument method the
            // container class has is kept. getMethod throws for a missing name, and the inner
            // catch moves the loop on to the next name.
            String[] methods = { "getFlags", "getRegisteredFlags", "all", "getFlagsRegistered", "getFlagsInRegistry" };
            for (String mn : methods) {
                try { m = gfc.getClass().getMethod(mn); if (m != null) break; } catch (Exception ignored) {}
            }
            if (m != null) {
                Object res = m.invoke(gfc);
                // Only a Collection result is read, so any other return type leaves the registry
                // empty. The outer Throwable catch means init never fails because of this step.
                if (res instanceof Collection) {
                    for (Object obj : (Collection<?>) res) {
                        if (obj instanceof PlotFlag<?,?> f) flagRegistry.put(f.getName().toLowerCase(), f);
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Looks the plot up again by its id through a public one-argument PlotAPI method named
     * getPlot, and returns the first Plot it gets. A null input returns null, and if nothing
     * matches the old plot comes back unchanged.
     */
    public static Plot getFreshPlot(Plot oldPlot) {
        if (oldPlot == null) return null;
        try {
            PlotAPI api = new PlotAPI();
            for (Method m : api.getClass().getMethods()) {
                // If an invoke throws, for example on an overload that takes a different parameter
                // type, control goes to the outer catch, the search ends and the old plot is
                // returned.
                if (m.getName().equals("getPlot") && m.getParameterCount() == 1) {
                    Object fresh = m.invoke(api, oldPlot.getId());
                    if (fresh instanceof Plot) return (Plot) fresh;
                }
            }
        } catch (Exception ignored) {}
        return oldPlot;
    }

    // Runs the plot command with the player's own rights, so PlotSquared's permission and
    // ownership checks still apply.
    private static void runAsPlayer(Player player, String command) {
        player.performCommand(command);
    }

    /**
     * Returns null if the player can't be adapted or is not standing on a plot.
     */
    public static Plot getCurrentPlot(Player player) {
        PlotPlayer<?> pp = BukkitUtil.adapt(player);
        return (pp == null) ? null : pp.getCurrentPlot();
    }

    public static boolean isOwner(Player player, Plot plot) {
        // Ops and holders of nitroplots.admin count as the owner of any non-null plot. A null plot
        // always gives false.
        return plot != null && (player.isOp() || player.hasPermission("nitroplots.admin") || plot.isOwner(player.getUniqueId()));
    }

    public static boolean isOwnerOrBypass(Player player, Plot plot) {
        return isOwner(player, plot);
    }

    /**
     * Only checks that the player stands on a plot; the permission check is left to the
     * PlotSquared command. The cache is written before the command runs, so it holds the requested
     * value even if the command is refused. For example, flag "PvP" with "True" is stored under
     * the plot id plus ":pvp" as "true".
     */
    public static void setFlag(Player player, String flagName, String value) {
        Plot plot = getCurrentPlot(player);
        if (plot == null) return;
        localStateCache.put(plot.getId().toString() + ":" + flagName.toLowerCase(), value.toLowerCase());
        runAsPlayer(player, "plot flag set " + flagName + " " + value);
        // performCommand's result is not checked, so this confirmation is sent whatever the
        // command did.
        player.sendMessage(ColorUtil.color(plugin.getPrefix() + "&7Flag &f" + flagName.toUpperCase() + " &7updated."));
    }

    /**
     * A flag that reads "true" or "allow" counts as active and is set to "false". Any other value
     * is set to "true", including the "false" default returned for a missing flag.
     */
    public static void toggleFlag(Player player, String flagName) {
        Plot plot = getCurrentPlot(player);
        if (plot == null) return;
        String current = getFlagValue(plot, flagName, "false");
        boolean active = "true".equalsIgnoreCase(current) || "allow".equalsIgnoreCase(current);
        setFlag(player, flagName, active ? "false" : "true");
        // The state is read back from the plot after the command runs. If the plot still reports
        // the old value, the message shows that old state rather than the requested one.
        String newState = getFlagValue(plot, flagName, "false");
        boolean nowActive = "true".equalsIgnoreCase(newState) || "allow".equalsIgnoreCase(newState);
        String msgKey = nowActive ? "flag-activated" : "flag-deactivated";
        String msg = plugin.getMessages().getString(msgKey, nowActive ? "&aFlag %flag% activated." : "&cFlag %flag% deactivated.");
        player.sendMessage(ColorUtil.color(msg.replace("%prefix%", plugin.getPrefix()).replace("%flag%", flagName.toUpperCase())));
    }

    /**
     * Tries findFlag on the fresh plot first, then a fuzzy match against the flags set on the
     * plot, then the cache, and finally def. Any exception also gives def; for example, a null
     * plot fails at getId.
     */
    public static String getFlagValue(Plot oldPlot, String flagName, String def) {
        try {
            String cacheKey = oldPlot.getId().toString() + ":" + flagName.toLowerCase();
            Plot plot = getFreshPlot(oldPlot); if (plot == null) return def;
            PlotFlag<?, ?> flag = findFlag(flagName);
            if (flag != null) {
                Object val = plot.getFlag(flag);
                if (val != null) {
                    String res = val.toString().toLowerCase();
                    // Unwraps an Optional's text by removing the 9-character "optional[" prefix
                    // and the closing bracket. For example, "Optional[12000]" becomes "12000".
                    if (res.startsWith("optional[")) res = res.substring(9, res.length() - 1);
                    // Any value containing "allow" becomes "true" and any containing "deny"
                    // becomes "false". Other values, such as times, are returned lowercased.
                    if (res.contains("allow") || res.equals("true")) return "true";
                    if (res.contains("deny") || res.equals("false")) return "false";
                    return res;
                }
            }
            // Fuzzy Match Fallback
            String target = flagName.toLowerCase().replace("-", "").replace("_", "").replace("plot", "").replace("player", "").replace("hostile", "");
            // Only flags actually set on the plot are scanned here.
            for (PlotFlag<?, ?> f : plot.getFlags()) {
                String fName = f.getName().toLowerCase().replace("-", "").replace("_", "").replace("plot", "").replace("player", "").replace("hostile", "");
                if (fName.equals(target)) {
                    Object val = plot.getFlag(f);
                    if (val != null) {
                        String res = val.toString().toLowerCase();
                        if (res.startsWith("optional[")) res = res.substring(9, res.length() - 1);
                        if (res.contains("allow") || res.equals("true")) return "true";
                        if (res.contains("deny") || res.equals("false")) return "false";
                        return res;
                    }
                }
            }
            // The value last set through the menu stands in only for a flag the plot can't be
            // asked for, so a change made elsewhere still shows.
            if (localStateCache.containsKey(cacheKey)) return localStateCache.get(cacheKey);
        } catch (Exception ignored) {}
        return def;
    }

    /**
     * The biome and wall are read from flags of those names, with "DEFAULT" when nothing is found.
     */
    public static String getCurrentBiome(Plot plot) { return getFlagValue(plot, "biome", "DEFAULT"); }
    public static String getCurrentWall(Plot plot) { return getFlagValue(plot, "wall", "DEFAULT"); }
    /**
     * Always returns "DEFAULT" and never reads the plot.
     */
    public static String getCurrentBorder(Plot plot) { return "DEFAULT"; }

    /**
     * Lookup order: an exact registry key, then a registry key that matches after normalization,
     * then GlobalFlagContainer with prefixed and suffixed variants. A hit from that last step is
     * cached under the lowercase name. A null name returns null.
     */
    private static PlotFlag<?, ?> findFlag(String name) {
        if (name == null) return null; String low = name.toLowerCase();
        if (flagRegistry.containsKey(low)) return flagRegistry.get(low);
        String target = low.replace("-", "").replace("_", "").replace("plot", "").replace("player", "").replace("hostile", "");
        for (Map.Entry<String, PlotFlag<?, ?>> entry : flagRegistry.entrySet()) {
            String norm = entry.getKey().replace("-", "").replace("_", "").replace("plot", "").replace("player", "").replace("hostile", "");
            // ConcurrentHashMap iteration order is not defined. When several keys normalize to the
            // same text, which flag is returned is not fixed.
            if (norm.equals(target)) return entry.getValue();
        }
        GlobalFlagContainer gfc = GlobalFlagContainer.getInstance();
        // For "pvp" this tries "pvp", "plot-pvp", "player-pvp", "hostile-pvp" and "pvp-simulated",
        // in that order.
        String[] variants = { low, "plot-" + low, "player-" + low, "hostile-" + low, low + "-simulated" };
        for (String v : variants) {
            try {
                PlotFlag<?, ?> f = gfc.getFlagFromString(v);
                if (f != null) { flagRegistry.put(low, f); return f; }
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * The command receives the biome in lowercase, and the message shows it in uppercase whatever
     * the command did.
     */
    public static void setBiome(Player player, String biome) {
        Plot plot = getCurrentPlot(player);
        if (plot != null) {
            runAsPlayer(player, "plot set biome " + biome.toLowerCase());
            player.sendMessage(ColorUtil.color(plugin.getPrefix() + "&aBiome updated to: &f&l" + biome.toUpperCase()));
        }
    }

    /**
     * Tries each public two-argument setFlag and stops at the first call that does not throw. If a
     * call fails and the value is the string "true" or "false", it retries with a Boolean. An
     * exception from that retry goes to the outer catch and ends all attempts.
     */
    private static void setFlagReflection(Plot plot, Object flag, Object value) {
        try {
            for (Method m : plot.getClass().getMethods()) {
                if (m.getName().equals("setFlag") && m.getParameterCount() == 2) {
                    m.setAccessible(true);
                    try { m.invoke(plot, flag, value); return; } 
                    catch (Exception e) {
                        if (value instanceof String s) {
                            if (s.equals("true")) m.invoke(plot, flag, true);
                            else if (s.equals("false")) m.invoke(plot, flag, false);
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * The time is stored as a plot flag, then applied at once to everyone on the plot.
     * setPlayerTime with false fixes an absolute time that does not advance.
     */
    public static void setTime(Player player, long time) {
        Plot plot = getCurrentPlot(player);
        if (plot != null) {
            setFlag(player, "time", String.valueOf(time));
            for (PlotPlayer<?> pp : plot.getPlayersInPlot()) {
                // A UUID with no online player on this server gives null and is skipped.
                Player p = Bukkit.getPlayer(pp.getUUID());
                if (p != null) p.setPlayerTime(time, false);
            }
        }
    }

    /**
     * Removes the flag by command, then returns everyone on the plot to the world's own time.
     */
    public static void resetTime(Player player) {
        Plot plot = getCurrentPlot(player);
        if (plot != null) {
            runAsPlayer(player, "plot flag remove time");
            for (PlotPlayer<?> pp : plot.getPlayersInPlot()) {
                Player p = Bukkit.getPlayer(pp.getUUID());
                if (p != null) p.resetPlayerTime();
            }
            player.sendMessage(ColorUtil.color(plugin.getPrefix() + "&aPlot time has been reset."));
        }
    }

    /**
     * Strips the namespace after lowercasing, so "minecraft:STONE_BRICKS" becomes "stone_bricks".
     * The plot argument is only checked for null; the command acts on the plot the player stands
     * on.
     */
    public static void setWall(Player player, Plot plot, String materialName) {
        if (plot != null) {
            String mat = materialName.toLowerCase().replace("minecraft:", "");
            runAsPlayer(player, "plot set wall " + mat);
        }
    }

    public static void kickAll(Player player) {
        Plot plot = getCurrentPlot(player);
        // Like clear and delete below, this acts on the plot the player is standing on, and
        // PlotSquared decides whether it is allowed.
        if (plot != null) runAsPlayer(player, "plot kick *");
    }

    public static void clearPlot(Player player) {
        Plot plot = getCurrentPlot(player);
        if (plot != null) runAsPlayer(player, "plot clear --confirm");
    }

    public static void deletePlot(Player player) {
        Plot plot = getCurrentPlot(player);
        if (plot != null) runAsPlayer(player, "plot delete --confirm");
    }

    /**
     * A player without a PlotPlayer gets an empty list. Merged plots collapse to a single entry.
     */
    public static List<Plot> getPlots(Player player) {
        PlotPlayer<?> pp = BukkitUtil.adapt(player);
        if (pp == null) return new ArrayList<>();
        return filterMerged(pp.getPlots());
    }

    /**
     * Scans every plot the API returns on each call. Owners are included only if they are also
     * trusted or members. If an exception occurs, the plots collected so far are still filtered
     * and returned.
     */
    public static List<Plot> getAssociatedPlots(Player player) {
        List<Plot> associated = new ArrayList<>();
        UUID uuid = player.getUniqueId();
        try {
            PlotAPI api = new PlotAPI();
            for (Plot plot : api.getAllPlots()) {
                if (plot.getTrusted().contains(uuid) || plot.getMembers().contains(uuid)) {
                    associated.add(plot);
                }
            }
        } catch (Exception ignored) {}
        return filterMerged(associated);
    }

    /**
     * Keeps the first plot of each merged group, in input order, and marks the ids of all its
     * connected plots. For example, with A and B merged, the input [B, A, C] gives [B, C]. If
     * getConnectedPlots throws, that group stays unmarked, so its other parts are kept as well.
     */
    private static List<Plot> filterMerged(Collection<Plot> input) {
        List<Plot> result = new ArrayList<>();
        Set<PlotId> processed = new HashSet<>();
        for (Plot p : input) {
            if (processed.contains(p.getId())) continue;
            result.add(p);
            try { for (Plot cp : p.getConnectedPlots()) processed.add(cp.getId()); } catch (Exception ignored) {}
        }
        return result;
    }

    /**
     * Lists owners, then trusted players, then members, with each UUID appearing once under its
     * first role.
     */
    public static List<UUID> getPlotMembers(Player player) {
        Plot plot = getCurrentPlot(player);
        if (plot == null) return new ArrayList<>();
        List<UUID> members = new ArrayList<>();
        for (UUID owner : plot.getOwners()) {
            if (!members.contains(owner)) members.add(owner);
        }
        for (UUID trusted : plot.getTrusted()) {
            if (!members.contains(trusted)) members.add(trusted);
        }
        for (UUID member : plot.getMembers()) {
            if (!members.contains(member)) members.add(member);
        }
        return members;
    }

    /**
     * Cycles trusted to member and member to trusted, and anyone else becomes trusted. Owners are
     * never changed. These are direct API calls, so only isOwnerOrBypass protects them, and a
     * failed check returns silently.
     */
    public static void toggleMemberStatus(Player player, UUID target) {
        Plot plot = getCurrentPlot(player);
        if (plot == null || !isOwnerOrBypass(player, plot)) return;
        if (plot.isOwner(target)) return;
        if (plot.getTrusted().contains(target)) {
            plot.removeTrusted(target);
            plot.addMember(target);
        } else if (plot.getMembers().contains(target)) {
            plot.removeMember(target);
            plot.addTrusted(target);
        } else {
            plot.addTrusted(target);
        }
    }

    public static void removeMember(Player player, UUID target) {
        Plot plot = getCurrentPlot(player);
        if (plot == null || !isOwnerOrBypass(player, plot)) return;
        // A null target, or the UUID string compared here, makes the command remove everyone
        // rather than one player.
        if (target == null || target.toString().equals("00000000-0000-0000-0000-000000000000")) {
            runAsPlayer(player, "plot remove *");
        } else {
            // Removes the target from the member, trusted and denied sets in turn, and does not
            // touch ownership.
            plot.removeMember(target);
            plot.removeTrusted(target);
            plot.removeDenied(target);
        }
    }

    public static void teleportTo(Player player, Plot plot) {
        // Does nothing for a null plot.
        if (plot != null) plot.teleportPlayer(BukkitUtil.adapt(player), null);
    }
}
