// The start (not part of either plug-in): boots the stand-in server in ./server, enables the PlotSquared,
// Vault and LuckPerms stand-ins, loads the plug-in jars named on the command line, then reads one line at
// a time from standard input and lets 20 ticks pass after each. Tests drive it through run(), with
// or without the host stand-ins.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import io.papermc.paper.entity.TeleportFlag;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import com.plotsquared.bukkit.util.BukkitUtil;
import com.plotsquared.core.PlotAPI;
import com.plotsquared.core.plot.Plot;

/**
 * Turns console lines into server actions: a leading slash runs a console command, "name /..."
 * runs that player's command, "name tab /..." prints tab completions, and any other line names an
 * action by its first word that fires events or prints state. Events go through report, which
 * prints whether they were cancelled; hunger and break apply their effect only when the event went
 * through, and die clears the inventory and level unless listeners set the keep flags. An
 * exception from one line is printed as SEVERE and later lines still run. After each line's ticks,
 * a player's open menu is printed only when it was just opened or its text differs from the copy
 * cached in shown.
 */
public class Console {
    private final StandinServer server;
    private final Map<UUID, String> shown = new HashMap<>();

    public Console(File folder, PrintStream out) {
        server = new StandinServer(folder, out);
    }

    public StandinServer getServer() { return server; }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("server"), System.out);
        console.server.enableHosts();
        for (String jar : args) console.server.loadJar(new File(jar));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) console.run(line);
        console.run("stop");
    }

    // Tests: a server with the host stand-ins and the plug-in whose plugin.yml is on the class path.
    public static Console withClassPathPlugin(File folder) throws Exception {
        Console console = new Console(folder, null);
        console.server.enableHosts();
        console.server.loadFromClassPath();
        return console;
    }

    // Runs each console line and 20 ticks after it, and returns what they printed.
    public String run(String... lines) {
        StringBuilder sb = new StringBuilder(server.takePrinted());
        for (String line : lines) {
            try {
                handle(line.trim());
            } catch (RuntimeException e) {
                server.print("[server] SEVERE " + e);
            }
            server.tick(20);
            showInventories();
            sb.append(server.takePrinted());
        }
        return sb.toString();
    }

    private StandinPlayer player(String name) {
        StandinPlayer p = (StandinPlayer) server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private void handle(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            return;
        }
        String[] a = line.split(" +");
        if (a.length > 1 && a[1].startsWith("/")) {
            player(a[0]).performCommand(line.substring(line.indexOf('/') + 1));
            return;
        }
        if (a.length > 2 && a[1].equals("tab") && a[2].startsWith("/")) {
            String typed = line.substring(line.indexOf('/') + 1);
            server.print("[tab] " + String.join(", ", server.tabComplete(player(a[0]), typed)));
            return;
        }
        switch (a[0]) {
            case "join" -> server.join(a[1]);
            case "click" -> click(player(a[1]), Integer.parseInt(a[2]));
            case "op", "deop" -> player(a[1]).setOp(a[0].equals("op"));
            case "perm", "unperm" -> server.grant(server.uuidOf(a[1]), a[2], a[0].equals("perm"));
            case "tp" -> player(a[1]).teleport(new Location(Bukkit.getWorld(world(a[2])), Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5])));
            case "move" -> move(player(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "mount" -> {
                StandinPlayer p = player(a[1]);
                new StandinEntity(UUID.randomUUID(), p.getLocation()).mount(p);
            }
            case "dismount" -> player(a[1]).dismount();
            case "hold" -> player(a[1]).getInventory().setItem(0, new ItemStack(Material.valueOf(a[2].toUpperCase(Locale.ROOT))));
            case "break" -> breakBlock(player(a[1]), Material.valueOf(a[2].toUpperCase(Locale.ROOT)));
            case "damage" -> report(new EntityDamageEvent(player(a[1]), EntityDamageEvent.DamageCause.valueOf(a[2].toUpperCase(Locale.ROOT)), Double.parseDouble(a[3])));
            case "hunger" -> {
                StandinPlayer p = player(a[1]);
                FoodLevelChangeEvent e = new FoodLevelChangeEvent(p, Integer.parseInt(a[2]));
                if (!report(e)) p.setFoodLevel(e.getFoodLevel());
            }
            case "die" -> die(player(a[1]));
            case "use" -> {
                StandinPlayer p = player(a[1]);
                ItemStack hand = p.getInventory().getItemInMainHand();
                report(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, hand.getType().isAir() ? null : hand));
            }
            case "money" -> ((VaultHost) server.getPlugin("Vault")).setBalance(player(a[1]).getUniqueId(), Double.parseDouble(a[2]));
            case "mode" -> player(a[1]).setGameMode(GameMode.valueOf(a[2].toUpperCase(Locale.ROOT)));
            case "status" -> status(player(a[1]));
            case "plots" -> plots();
            case "wait" -> server.tick(Integer.parseInt(a[1]));
            case "stop" -> server.stop();
            default -> server.print("[server] Unknown line: " + line);
        }
    }

    private String world(String name) {
        if (Bukkit.getWorld(name) == null) throw new IllegalArgumentException("no world " + name + " (world, world_nether, plotworld)");
        return name;
    }

    // Fires the event and prints whether it was cancelled; true when it was.
    private boolean report(Event e) {
        server.callEvent(e);
        boolean cancelled = e instanceof Cancellable c && c.isCancelled();
        server.print("[event] " + e.getClass().getSimpleName() + (cancelled ? " cancelled" : " went through"));
        return cancelled;
    }

    private void click(StandinPlayer p, int slot) {
        InventoryClickEvent e = new InventoryClickEvent(p.getOpenInventory(), slot);
        server.callEvent(e);
    }

    private void move(StandinPlayer p, double x, double z) {
        Location from = p.getLocation();
        Location to = new Location(from.getWorld(), x, from.getY(), z);
        boolean cancelled = report(new PlayerMoveEvent(p, from, to));
        // A ridden mount goes where it is steered, even when the rider's move is cancelled.
        if (p.isInsideVehicle()) p.getVehicle().teleport(to, TeleportFlag.EntityState.RETAIN_PASSENGERS);
        else if (!cancelled) p.location = to;
    }

    private void breakBlock(StandinPlayer p, Material material) {
        Location l = p.getLocation();
        Block b = l.getWorld().getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
        b.setType(material);
        // A break drops what the tool in hand gets, nothing in creative mode, and wears the tool
        // unless the block breaks at once.
        if (!report(new BlockBreakEvent(b, p))) {
            List<ItemStack> drops = p.getGameMode() == GameMode.CREATIVE ? List.of() : new ArrayList<>(b.getDrops(p.getInventory().getItemInMainHand()));
            server.print("[event] drops " + drops.stream().map(i -> i.getType().name()).collect(Collectors.joining(", ")));
            b.setType(Material.AIR);
            if (material.getHardness() > 0) p.damageItemStack(EquipmentSlot.HAND, 1);
        }
    }

    private void die(StandinPlayer p) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack i : p.getInventory().getContents()) if (i != null) drops.add(i);
        PlayerDeathEvent e = new PlayerDeathEvent(p, drops, Math.min(100, p.getLevel() * 7));
        server.callEvent(e);
        server.print("[event] PlayerDeathEvent keepInventory=" + e.getKeepInventory() + " keepLevel=" + e.getKeepLevel()
                + " droppedExp=" + e.getDroppedExp() + " drops=" + e.getDrops().size());
        if (!e.getKeepInventory()) p.getInventory().clear();
        if (!e.getKeepLevel()) p.setLevel(0);
    }

    private String plotOf(StandinPlayer p) {
        Plot plot = BukkitUtil.adapt(p).getCurrentPlot();
        return plot == null ? "none" : plot.getId().toString();
    }

    private void status(StandinPlayer p) {
        Location l = p.getLocation();
        Economy eco = server.getRegistration(Economy.class).getProvider();
        server.print("[status] " + p.getName() + " world=" + l.getWorld().getName() + " x=" + l.getBlockX() + " y=" + l.getBlockY()
                + " z=" + l.getBlockZ() + " plot=" + plotOf(p) + " mounted=" + p.isInsideVehicle() + " mode=" + p.getGameMode()
                + " allowFlight=" + p.getAllowFlight() + " flying=" + p.isFlying() + " food=" + p.getFoodLevel() + " level=" + p.getLevel()
                + " time=" + (p.getPlayerTime() == null ? "server" : p.getPlayerTime()) + " balance=" + eco.getBalance(p) + " op=" + p.isOp());
        server.print("[status] effects: " + p.getActiveEffects().keySet().stream().map(t -> t.getName()).collect(Collectors.joining(", ")));
        server.print("[status] nodes: " + String.join(", ", server.grantedNodes(p.getUniqueId())));
        ItemStack[] items = p.getInventory().getContents();
        for (int i = 0; i < items.length; i++) if (items[i] != null) server.print("[status] item " + describe(i, items[i]));
    }

    private String names(java.util.Collection<UUID> ids) {
        return ids.stream().map(id -> String.valueOf(server.nameOf(id))).sorted().collect(Collectors.joining(",", "[", "]"));
    }

    private void plots() {
        for (Plot p : new PlotAPI().getAllPlots()) {
            server.print("[plots] " + p.getId() + " owner=" + server.nameOf(p.getOwner()) + " trusted=" + names(p.getTrusted())
                    + " members=" + names(p.getMembers()) + " flags=" + p.getFlags() + " biome=" + p.getBiome() + " wall=" + p.getWall());
        }
    }

    private static String describe(int slot, ItemStack item) {
        StringBuilder sb = new StringBuilder(slot + ": " + item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) sb.append(" \"").append(meta.getDisplayName()).append('"');
        if (meta != null && meta.getEnchantmentGlintOverride()) sb.append(" [glow]");
        if (meta instanceof StandinItemMeta m && m.damage > 0) sb.append(" damage=").append(m.damage);
        if (meta != null && meta.getLore() != null) for (String lore : meta.getLore()) sb.append(" | ").append(lore);
        return sb.toString();
    }

    // Prints a player's open menu when it was opened or has changed during the line.
    private void showInventories() {
        for (StandinPlayer p : server.getOnlinePlayers()) {
            boolean opened = p.takeOpened();
            if (!p.hasMenuOpen()) {
                shown.remove(p.getUniqueId());
                continue;
            }
            Inventory top = p.getOpenInventory().getTopInventory();
            StringBuilder sb = new StringBuilder("== " + p.getName() + " sees \"" + p.getOpenInventory().getTitle() + "\" (" + top.getSize() + ") ==");
            for (int i = 0; i < top.getSize(); i++) if (top.getItem(i) != null) sb.append('\n').append(describe(i, top.getItem(i)));
            String text = sb.toString();
            if (opened || !text.equals(shown.get(p.getUniqueId()))) {
                for (String l : text.split("\n")) server.print(l);
                shown.put(p.getUniqueId(), text);
            }
        }
    }
}
