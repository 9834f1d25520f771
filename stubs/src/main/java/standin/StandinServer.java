// Stand-in for a Paper 1.21 server (not part of either plug-in): loads plug-ins from plugin.yml, keeps
// players, worlds, permissions, services and scheduled tasks, and dispatches events and commands.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandinServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
    private final File folder;
    private final PrintStream out;
    private final StringBuilder printed = new StringBuilder();
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<UUID, StandinPlayer> online = new LinkedHashMap<>();
    private final Map<String, UUID> knownNames = new HashMap<>();
    private final Map<UUID, Set<String>> granted = new HashMap<>();
    private final Map<String, StandinWorld> worlds = new LinkedHashMap<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextTaskId = 1;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String message) { print("[console] " + message); }
        // The console holds every node here, whereas on Bukkit it is only an op and lacks
        // permissions whose default is false.
        @Override public boolean hasPermission(String node) { return true; }
        @Override public boolean isOp() { return true; }
        @Override public void setOp(boolean op) {}
        @Override public String getName() { return "CONSOLE"; }
    };

    private record Registered(Listener listener, Method method, EventHandler info, Plugin plugin) {}

    public StandinServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        for (String w : new String[] {"world", "world_nether", "plotworld"}) worlds.put(w, new StandinWorld(w));
        Bukkit.setServer(this);
    }

    // Console output: colour codes show as & codes, hex colours as &#rrggbb.
    public void print(String line) {
        String text = line.replaceAll("\u00A7x\u00A7(.)\u00A7(.)\u00A7(.)\u00A7(.)\u00A7(.)\u00A7(.)", "&#$1$2$3$4$5$6").replace('\u00A7', '&');
        printed.append(text).append('\n');
        if (out != null) out.println(text);
    }

    // What has been printed since the last call.
    public String takePrinted() {
        String s = printed.toString();
        printed.setLength(0);
        return s;
    }

    // ---- plug-ins ----

    public void enableHosts() {
        load(getClass().getClassLoader(), describe("PlotSquared", "7.5.6", PlotSquaredHost.class, "plot"));
        load(getClass().getClassLoader(), describe("Vault", "1.7.3", VaultHost.class, null));
        load(getClass().getClassLoader(), describe("LuckPerms", "5.4.0", LuckPermsHost.class, "lp"));
    }

    private static PluginDescriptionFile describe(String name, String version, Class<?> main, String command) {
        String yml = "name: " + name + "\nversion: " + version + "\nmain: " + main.getName() + "\n"
                + (command == null ? "" : "commands:\n  " + command + ": {}\n");
        return new PluginDescriptionFile(new java.io.ByteArrayInputStream(yml.getBytes(StandardCharsets.UTF_8)));
    }

    public JavaPlugin loadJar(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            return load(loader, new PluginDescriptionFile(in));
        }
    }

    // Tests: the plug-in whose plugin.yml lies on the class path.
    public JavaPlugin loadFromClassPath() throws Exception {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            return load(getClass().getClassLoader(), new PluginDescriptionFile(in));
        }
    }

    private JavaPlugin load(ClassLoader loader, PluginDescriptionFile desc) {
        // A dependency must already be loaded when this runs, and loading and enabling happen in
        // one step, whereas Bukkit orders plug-ins by depend and loads every plug-in before
        // enabling any.
        for (String dep : desc.getDepend()) {
            if (getPlugin(dep) == null) {
                print("[server] SEVERE Could not load " + desc.getName() + ": unknown dependency " + dep);
                return null;
            }
        }
        try {
            JavaPlugin plugin = (JavaPlugin) Class.forName(desc.getMain(), true, loader).getDeclaredConstructor().newInstance();
            plugin.init(this, desc, new File(folder, "plugins/" + desc.getName()), loader, logger(desc.getName()));
            plugins.put(desc.getName(), plugin);
            for (Map.Entry<String, PluginCommand> e : plugin.getCommands().entrySet()) {
                Map<String, Object> info = desc.getCommands().get(e.getKey());
                // Only a list of aliases is read here, whereas Bukkit also accepts a single alias
                // written as a plain string in plugin.yml.
                if (info.get("aliases") instanceof List<?> l) e.getValue().setAliases(l.stream().map(String::valueOf).toList());
                if (info.get("permission") != null) e.getValue().setPermission(String.valueOf(info.get("permission")));
                commandMap.register(desc.getName(), e.getValue());
            }
            plugin.getLogger().info("Enabling " + desc.getName() + " v" + desc.getVersion());
            plugin.setEnabled(true);
            return plugin;
        } catch (Throwable t) {
            print("[server] SEVERE Error occurred while enabling " + desc.getName() + ": " + t);
            t.printStackTrace(out != null ? out : System.err);
            return null;
        }
    }

    private Logger logger(String name) {
        Logger l = Logger.getAnonymousLogger();
        l.setUseParentHandlers(false);
        l.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                print("[" + name + "] " + r.getLevel() + " " + r.getMessage() + (r.getThrown() == null ? "" : " " + r.getThrown()));
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return l;
    }

    public void stop() {
        List<JavaPlugin> list = new ArrayList<>(plugins.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            try {
                list.get(i).setEnabled(false);
            } catch (Throwable t) {
                print("[server] SEVERE Error occurred while disabling " + list.get(i).getName() + ": " + t);
            }
        }
        tasks.clear();
    }

    @Override
    public Plugin getPlugin(String name) { return plugins.get(name); }

    // ---- events ----

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public handler methods are found here, whereas Bukkit also registers private and
        // protected handler methods declared in the listener's class.
        for (Method m : listener.getClass().getMethods()) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Registered(listener, m, info, plugin));
        }
        handlers.sort(Comparator.comparing(r -> r.info().priority()));
    }

    @Override
    public void callEvent(Event event) {
        for (Registered r : new ArrayList<>(handlers)) {
            if (!r.plugin().isEnabled() || !r.method().getParameterTypes()[0].isInstance(event)) continue;
            if (r.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                r.method().invoke(r.listener(), event);
            } catch (InvocationTargetException e) {
                r.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + r.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- services ----

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // One provider per service is kept and the priority is ignored, whereas Bukkit keeps all
        // providers and getRegistration returns the one with the highest priority.
        services.put(service, new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    // ---- scheduler ----

    private final class Task implements BukkitTask {
        final int id = nextTaskId++;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long next;

        Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = currentTick + Math.max(1, delay);
            this.period = period;
        }

    }

    private BukkitTask schedule(Plugin plugin, Runnable r, long delay, long period) {
        Task t = new Task(plugin, r, delay, period);
        tasks.add(t);
        return t;
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, -1); }
    /**
     * Any period below 1 repeats every tick here, whereas Bukkit treats 0 as 1 but turns a
     * negative period into a single run.
     */
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, Math.max(1, period)); }

    public long getCurrentTick() { return currentTick; }

    // Lets server time pass: due tasks of enabled plug-ins run once a tick, in order of scheduling.
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task t : new ArrayList<>(tasks)) {
                if (!t.plugin.isEnabled()) {
                    tasks.remove(t);
                    continue;
                }
                if (t.next > currentTick) continue;
                try {
                    t.runnable.run();
                } catch (Throwable e) {
                    t.plugin.getLogger().log(Level.WARNING, "Task #" + t.id + " generated an exception", e);
                }
                if (t.period > 0) t.next += t.period;
                else tasks.remove(t);
            }
        }
    }

    // ---- players, worlds, permissions ----

    public StandinPlayer join(String name) {
        // Only PlayerJoinEvent is fired here, whereas Bukkit first fires login events such as
        // PlayerLoginEvent, in which a listener can refuse the player.
        UUID id = uuidOf(name);
        if (online.containsKey(id)) return online.get(id);
        knownNames.put(name.toLowerCase(Locale.ROOT), id);
        StandinPlayer p = new StandinPlayer(this, name, id, new org.bukkit.Location(worlds.get("world"), 0, 64, 0));
        online.put(id, p);
        callEvent(new org.bukkit.event.player.PlayerJoinEvent(p));
        return p;
    }

    // Offline-mode UUIDs, so a name keeps its UUID across restarts.
    public UUID uuidOf(String name) {
        UUID known = knownNames.get(name.toLowerCase(Locale.ROOT));
        return known != null ? known : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String nameOf(UUID id) {
        for (Map.Entry<String, UUID> e : knownNames.entrySet()) {
            if (e.getValue().equals(id)) return online.containsKey(id) ? online.get(id).getName() : e.getKey();
        }
        return null;
    }

    public boolean hasPermission(UUID id, boolean op, String node) {
        return op || granted.getOrDefault(id, Set.of()).contains(node.toLowerCase(Locale.ROOT));
    }

    public void grant(UUID id, String node, boolean value) {
        Set<String> nodes = granted.computeIfAbsent(id, k -> new HashSet<>());
        if (value) nodes.add(node.toLowerCase(Locale.ROOT));
        else nodes.remove(node.toLowerCase(Locale.ROOT));
    }

    public Set<String> grantedNodes(UUID id) { return new TreeSet<>(granted.getOrDefault(id, Set.of())); }

    @Override public PluginManager getPluginManager() { return this; }
    @Override public ServicesManager getServicesManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public List<StandinPlayer> getOnlinePlayers() { return new ArrayList<>(online.values()); }
    @Override public Player getPlayer(UUID id) { return online.get(id); }

    @Override
    public Player getPlayerExact(String name) {
        for (StandinPlayer p : online.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        if (online.containsKey(id)) return online.get(id);
        String name = nameOf(id);
        return new OfflinePlayer() {
            @Override public String getName() { return name; }
            @Override public UUID getUniqueId() { return id; }
        };
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null) return p;
        UUID id = uuidOf(name);
        return new OfflinePlayer() {
            @Override public String getName() { return name; }
            @Override public UUID getUniqueId() { return id; }
        };
    }

    @Override public World getWorld(String name) { return worlds.get(name); }

    @Override
    public boolean dispatchCommand(CommandSender sender, String line) {
        if (commandMap.dispatch(sender, line)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    public List<String> tabComplete(CommandSender sender, String line) { return commandMap.tabComplete(sender, line); }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandinInventory(owner, size, title);
    }

    @Override
    public PlayerProfile createPlayerProfile(UUID id, String name) { return new StandinProfile(); }
}
