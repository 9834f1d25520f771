// Stand-in for the PlotSquared plug-in (not part of either plug-in): the plot world and the `plot`
// command's claim, add, trust, flag, set, kick, clear, delete and remove, on the plot the player stands on,
// and the protection of plot blocks.
package standin;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;

import com.plotsquared.bukkit.util.BukkitUtil;
import com.plotsquared.core.PlotSquared;
import com.plotsquared.core.player.PlotPlayer;
import com.plotsquared.core.plot.Plot;
import com.plotsquared.core.plot.PlotArea;
import com.plotsquared.core.plot.flag.GlobalFlagContainer;
import com.plotsquared.core.plot.flag.PlotFlag;

public class PlotSquaredHost extends JavaPlugin implements CommandExecutor, Listener {
    private static final String PREFIX = "&6[P2] &7";

    @Override
    public void onEnable() {
        new PlotSquared(new PlotArea("plotworld") {});
        getCommand("plot").setExecutor(this);
        getServer().getPluginManager().registerEvents(this, this);
    }

    // In the plot world only a plot's owner, trusted and added players break its blocks, and no
    // one breaks a road's; ops break anything.
    @EventHandler(priority = EventPriority.LOWEST)
    public void onBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();
        com.plotsquared.core.location.Location at = BukkitUtil.adapt(e.getBlock().getLocation());
        PlotArea area = PlotSquared.get().getPlotAreaManager().getPlotArea(at.getWorldName(), null);
        if (area == null || p.isOp()) return;
        Plot plot = area.getPlot(at);
        UUID id = p.getUniqueId();
        // Added players break blocks here even while the owner is offline, whereas PlotSquared
        // lets added members build only while an owner is online and lets trusted players build
        // either way.
        if (plot == null || !(plot.isOwner(id) || plot.getTrusted().contains(id) || plot.getMembers().contains(id))) {
            e.setCancelled(true);
            say(p, "&cYou can't break blocks here.");
        }
    }

    private void say(CommandSender to, String text) { to.sendMessage(org.bukkit.ChatColor.translateAlternateColorCodes('&', PREFIX + text)); }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player p)) {
            say(sender, "Only players can use this command.");
            return true;
        }
        Plot plot = BukkitUtil.adapt(p).getCurrentPlot();
        if (plot == null) {
            say(p, "You are not in a plot.");
            return true;
        }
        // No subcommand checks a permission node here, whereas PlotSquared requires nodes such as
        // plots.claim before a subcommand runs.
        String sub = args.length == 0 ? "" : args[0].toLowerCase();
        if (sub.equals("claim")) {
            // Claiming has no per-player limit here, whereas PlotSquared caps how many plots a
            // player may own through the plots.plot.<n> permission.
            if (plot.hasOwner()) say(p, "This plot is already claimed.");
            else {
                plot.setOwner(p.getUniqueId());
                say(p, "You claimed plot " + plot.getId() + ".");
            }
            return true;
        }
        if (!plot.hasOwner()) {
            say(p, "This plot is not claimed.");
            return true;
        }
        if (!plot.isOwner(p.getUniqueId()) && !p.isOp()) {
            say(p, "You are not the owner of this plot.");
            return true;
        }
        String arg1 = args.length > 1 ? args[1] : "";
        switch (sub) {
            case "add", "trust" -> {
                if (arg1.isEmpty()) return usage(p, label, sub + " <player>");
                UUID id = Bukkit.getOfflinePlayer(arg1).getUniqueId();
                if (plot.isOwner(id)) return fail(p, arg1 + " owns this plot.");
                if (sub.equals("add")) plot.addMember(id);
                else plot.addTrusted(id);
                say(p, arg1 + " was " + (sub.equals("add") ? "added to" : "trusted on") + " plot " + plot.getId() + ".");
            }
            case "flag" -> flag(p, plot, args, label);
            case "set" -> {
                if (args.length < 3) return usage(p, label, "set <biome|wall> <value>");
                String value = args[2].toLowerCase().replace("minecraft:", "");
                if (arg1.equalsIgnoreCase("biome")) {
                    plot.setBiome(value.toUpperCase());
                    say(p, "Biome of plot " + plot.getId() + " set to " + value + ".");
                } else if (arg1.equalsIgnoreCase("wall")) {
                    Material m = Material.matchMaterial(value);
                    if (m == null) return fail(p, value + " is no block.");
                    plot.setWall(m.name());
                    say(p, "Wall of plot " + plot.getId() + " set to " + value + ".");
                } else return usage(p, label, "set <biome|wall> <value>");
            }
            case "kick" -> {
                if (!arg1.equals("*")) return usage(p, label, "kick *");
                for (PlotPlayer<?> pp : plot.getPlayersInPlot()) {
                    Player target = Bukkit.getPlayer(pp.getUUID());
                    if (target == null || plot.isOwner(target.getUniqueId()) || target == p) continue;
                    target.teleport(new Location(Bukkit.getWorld("plotworld"), plot.getBottomX() - 1.5, 64, plot.getBottomZ() - 1.5));
                    say(target, "You were kicked from plot " + plot.getId() + ".");
                }
                say(p, "Everyone else was kicked from plot " + plot.getId() + ".");
            }
            case "clear", "delete" -> {
                // Clear and delete take a --confirm argument here, whereas PlotSquared by default
                // asks the player to confirm with a separate /plot confirm.
                if (!arg1.equals("--confirm")) return usage(p, label, sub + " --confirm");
                ((StandinWorld) Bukkit.getWorld("plotworld")).clear(plot.getBottomX(), plot.getBottomZ(),
                        plot.getBottomX() + PlotArea.PLOT_SIZE - 1, plot.getBottomZ() + PlotArea.PLOT_SIZE - 1);
                if (sub.equals("delete")) plot.unclaim();
                say(p, "Plot " + plot.getId() + " was " + (sub.equals("clear") ? "cleared" : "deleted") + ".");
            }
            case "remove" -> {
                if (!arg1.equals("*")) return usage(p, label, "remove *");
                plot.getTrusted().clear();
                plot.getMembers().clear();
                plot.getDenied().clear();
                say(p, "Everyone was removed from plot " + plot.getId() + ".");
            }
            default -> usage(p, label, "<claim|add|trust|flag|set|kick|clear|delete|remove>");
        }
        return true;
    }

    private void flag(Player p, Plot plot, String[] args, String label) {
        if (args.length < 3 || !(args[1].equalsIgnoreCase("set") || args[1].equalsIgnoreCase("remove"))) {
            usage(p, label, "flag <set|remove> <flag> [value]");
            return;
        }
        PlotFlag<?, ?> flag = GlobalFlagContainer.getInstance().getFlagFromString(args[2]);
        if (flag == null) {
            fail(p, "There is no flag " + args[2] + ".");
            return;
        }
        if (args[1].equalsIgnoreCase("remove")) {
            plot.removeFlag(flag.getName());
            say(p, "Flag " + flag.getName() + " removed.");
            return;
        }
        if (args.length < 4) {
            usage(p, label, "flag set " + flag.getName() + " <value>");
            return;
        }
        try {
            plot.setFlag(flag.parse(args[3]));
            say(p, "Flag " + flag.getName() + " set to " + args[3] + ".");
        } catch (IllegalArgumentException e) {
            fail(p, args[3] + " is no value of " + flag.getName() + ".");
        }
    }

    private boolean usage(CommandSender to, String label, String text) {
        say(to, "Usage: /" + label + " " + text);
        return true;
    }

    private boolean fail(CommandSender to, String text) {
        say(to, "&c" + text);
        return true;
    }
}
