/*
 * Plugin entry point. On enable it opens the local database, copies each default file into the
 * data folder if it is missing, and loads every file into memory. It then initialises PlotService,
 * registers the main command and the menu and boundary listeners, and prints a startup summary
 * counted from the loaded configs. Files must be copied before they are loaded, and configs are
 * loaded before the services and listeners that follow are created. Other classes reach the loaded
 * configs and the database through the static instance and its getters. reloadAll reads everything
 * again and re-registers the command, so a changed name or alias applies without a restart.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class FreeNitroPlots extends JavaPlugin {

    /**
     * Set at the start of onEnable; getInstance returns null until then.
     */
    private static FreeNitroPlots instance;

    private FileConfiguration messages;
    private FileConfiguration mainMenu;
    private FileConfiguration cosmeticsMenu;
    private FileConfiguration plotBiome;
    private FileConfiguration plotWalls; // walls.yml
    private FileConfiguration management;
    private FileConfiguration plotSettings;
    private FileConfiguration plotFlags;

    /**
     * Created and initialised before any config is copied, and closed in onDisable if it was
     * created.
     */
    private LocalDatabase localDatabase;

    /**
     * The main command registered through the command map, taken out again before a reload
     * registers it anew.
     */
    private BukkitCommand mainCommand;

    @Override
    public void onEnable() {
        instance = this;

        // Initialize Database
        localDatabase = new LocalDatabase(this);
        localDatabase.init();

        // Copies the bundled config.yml only when none exists, so edits made by the server owner
        // are kept.
        saveDefaultConfig();

        // Existing files are never overwritten. Only files missing from the data folder are copied
        // from the jar.
        saveResourceIfNotExists("messages.yml");

        // MENUS
        saveResourceIfNotExists("menus/mainmenu.yml");
        saveResourceIfNotExists("menus/cosmeticsmenu.yml");

        // CONFIGS (OTHER)
        saveResourceIfNotExists("others/biomes.yml");
        saveResourceIfNotExists("others/walls.yml");

        // These paths must match the ones passed to load below, spelling included, or the copied
        // file and the loaded file would differ.
        saveResourceIfNotExists("menus/managmentmenu.yml");
        saveResourceIfNotExists("menus/settingsmenu.yml");
        saveResourceIfNotExists("others/flags.yml");

        // load creates an empty file when one is still missing, so each field holds a config,
        // possibly empty, rather than null.
        messages = load("messages.yml");

        mainMenu = load("menus/mainmenu.yml");
        cosmeticsMenu = load("menus/cosmeticsmenu.yml");

        plotBiome = load("others/biomes.yml");
        plotWalls = load("others/walls.yml");

        management = load("menus/managmentmenu.yml");
        plotSettings = load("menus/settingsmenu.yml");
        plotFlags = load("others/flags.yml");

        PlotService.init(this);
        
        // registerCommands reads command-name and aliases from config.yml, so it runs after
        // saveDefaultConfig.
        registerCommands();
        Bukkit.getPluginManager().registerEvents(new MenuListener(this), this);
        Bukkit.getPluginManager().registerEvents(new BoundaryListener(this), this);

        // --- CUSTOM STARTUP LOG ---
        sendStartupMessage();
    }

    /**
     * Prints a banner and per-category counts read from the walls, biomes and flags configs. A
     * missing section counts as 0.
     */
    private void sendStartupMessage() {
        // Stats Calculation
        int stoneCount = 0, woodCount = 0, netherCount = 0, endCount = 0, decorativeCount = 0, oresCount = 0;
        if (plotWalls != null) {
            stoneCount = getCount(plotWalls, "categories.stone.items");
            woodCount = getCount(plotWalls, "categories.wood.items");
            netherCount = getCount(plotWalls, "categories.nether.items");
            endCount = getCount(plotWalls, "categories.end.items");
            decorativeCount = getCount(plotWalls, "categories.decorative.items");
            oresCount = getCount(plotWalls, "categories.ores.items");
        }
        
        int biomeCount = 0;
        // A biome counts only if its entry has a command-value key. Three entries, one of them
        // without the key, give 2.
        if (plotBiome != null && plotBiome.getConfigurationSection("biomes") != null) {
            for (String key : plotBiome.getConfigurationSection("biomes").getKeys(false)) {
                if (plotBiome.contains("biomes." + key + ".command-value")) biomeCount++;
            }
        }

        int flagCount = 0;
        if (plotFlags != null) {
            flagCount = getCount(plotFlags, "flags");
        }

        // The total adds the six wall categories, the biomes and the flags.
        int totalContent = stoneCount + woodCount + netherCount + endCount + decorativeCount + oresCount + biomeCount + flagCount;

        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("&9&m--------------------------------------------------"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &#0055ff _   _ _ _             ____  _       _       "));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &#006aff| \\ | (_) |_ _ __ ___ |  _ \\| | ___ | |_ ___ "));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &#007fff|  \\| | | __| '__/ _ \\| |_) | |/ _ \\| __/ __|"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &#0094ff| |\\  | | |_| | | (_) |  __/| | (_) | |_\\__ \\"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &#00aaff|_| \\_|_|\\__|_|  \\___/|_|   |_|\\___/ \\__|___/"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color(""));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &7Plugin: &bFreeNitroPlots &8| &7Version: &b" + getDescription().getVersion()));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &7Status: &aPlugin fully loaded and operational &2✔"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("&9&m--------------------------------------------------"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color(""));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &7Category &bStone Walls &7registered &8(&b" + stoneCount + " items&8) &2✔"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &7Category &bWood Walls &7registered &8(&b" + woodCount + " items&8) &2✔"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &7Category &bNether Walls &7registered &8(&b" + netherCount + " items&8) &2✔"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &7Category &bEnd Walls &7registered &8(&b" + endCount + " items&8) &2✔"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &7Category &bDecorative Walls &7registered &8(&b" + decorativeCount + " items&8) &2✔"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &7Category &bValuable Walls &7registered &8(&b" + oresCount + " items&8) &2✔"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &7Category &bPlot Biomes &7registered &8(&b" + biomeCount + " biomes&8) &2✔"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &7Category &bPlot Flags &7registered &8(&b" + flagCount + " flags&8) &2✔"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color(""));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &7Total Content: &b" + totalContent + " custom features &2✔"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("  &7Database Status: &bUser Storage &8(&bstorage.db&8) &2✔"));
        Bukkit.getConsoleSender().sendMessage(ColorUtil.color("&9&m--------------------------------------------------"));
    }

    /**
     * Counts only the direct child keys of the section at path, so nested entries are not added. A
     * null config or a missing section gives 0.
     */
    private int getCount(FileConfiguration cfg, String path) {
        if (cfg == null) return 0;
        ConfigurationSection sec = cfg.getConfigurationSection(path);
        return sec != null ? sec.getKeys(false).size() : 0;
    }

    @Override
    public void onDisable() {
        if (localDatabase != null) {
            localDatabase.close();
        }
        getLogger().info("FREE - NITROPLOTS DISABLED!");
    }

    public static FreeNitroPlots getInstance() {
        return instance;
    }

    /**
     * With replace set to false, saveResource keeps any existing file. Any exception, such as a
     * resource missing from the jar, is ignored and leaves the file absent for load to create
     * empty.
     */
    private void saveResourceIfNotExists(String name) {
        File file = new File(getDataFolder(), name);
        if (!file.exists()) {
            try { saveResource(name, false); } catch (Exception ignored) {}
        }
    }

    /**
     * Parent folders are created for nested paths such as menus/mainmenu.yml. An IOException is
     * printed and loading still goes ahead, and an empty or missing file loads as an empty
     * configuration.
     */
    private FileConfiguration load(String name) {
        File file = new File(getDataFolder(), name);
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Registers the main command under the name and aliases set in config.yml. It also attaches
     * executors to the commands that plugin.yml declares, if they exist.
     */
    private void registerCommands() {
        String mainCmdName = getConfig().getString("command-name", "plotmenu");
        List<String> userAliases = getConfig().getStringList("aliases");

        PlotMenuCommand plotMenu = new PlotMenuCommand(this);

        try {
            // The command map is read from the server's commandMap field by reflection. If the
            // field is missing or of another type, the warning below is logged and only the
            // plugin.yml commands further down are wired.
            Field commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            commandMapField.setAccessible(true);
            SimpleCommandMap commandMap = (SimpleCommandMap) commandMapField.get(Bukkit.getServer());

            // Each registration creates a new command that forwards to the shared PlotMenuCommand
            // and passes itself as the Command argument.
            BukkitCommand mainCmd = new BukkitCommand(mainCmdName) {
                @Override
                public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                    return plotMenu.onCommand(sender, this, commandLabel, args);
                }
            };
            
            mainCmd.setDescription("Main command for NitroPlots");
            mainCmd.setPermission("nitroplots.plots");
            // An empty alias list keeps the command's default aliases.
            if (!userAliases.isEmpty()) {
                mainCmd.setAliases(userAliases);
            }
            
            // The command registered before answers to none of its labels any more, so a name or
            // alias that a reload drops stops working.
            if (mainCommand != null) commandMap.getKnownCommands().values().removeIf(c -> c == mainCommand);
            // The fallback prefix makes the command also answer to nitroplots:<name>.
            commandMap.register("nitroplots", mainCmd);
            // Kept so that the next reload can remove this exact instance from the map.
            mainCommand = mainCmd;
        } catch (Exception e) {
            getLogger().warning("Could not register dynamic command: " + e.getMessage());
        }

        // getCommand returns null for a command that plugin.yml does not declare, so each executor
        // is set only when its command exists.
        if (getCommand("plotmenu") != null) {
            getCommand("plotmenu").setExecutor(plotMenu);
        }

        if (getCommand("nitroplots") != null) {
            getCommand("nitroplots").setExecutor(new NitroPlotsAdminCommand(this));
        }
    }

    /**
     * Reads config.yml and every file again, then re-registers the command. Missing defaults are
     * not copied again, so a file deleted while the server runs is recreated empty. PlotService
     * and the database are not set up again.
     */
    public void reloadAll() {
        reloadConfig();
        this.messages = load("messages.yml");
        this.mainMenu = load("menus/mainmenu.yml");
        this.cosmeticsMenu = load("menus/cosmeticsmenu.yml");
        this.plotBiome = load("others/biomes.yml");
        this.plotWalls = load("others/walls.yml");
        
        this.management = load("menus/managmentmenu.yml");
        this.plotSettings = load("menus/settingsmenu.yml");
        this.plotFlags = load("others/flags.yml");
        
        registerCommands();
    }

    public FileConfiguration getMessages() { return messages; }
    /**
     * The prefix is read and colored on every call, so a reload takes effect at once. It defaults
     * to &7.
     */
    public String getPrefix() { return ColorUtil.color(messages.getString("prefix", "&7")); }

    public FileConfiguration getMainMenuConfig() { return mainMenu; }
    public FileConfiguration getCosmeticsMenuConfig() { return cosmeticsMenu; }

    public FileConfiguration getPlotBiomeConfig() { return plotBiome; }
    public FileConfiguration getPlotExtrasConfig() { return cosmeticsMenu; }

    public FileConfiguration getPlotBorderConfig() { return null; }
    public FileConfiguration getPlotWallsConfig() { return plotWalls; }

    public FileConfiguration getManagementConfig() { return management; }
    public FileConfiguration getPlotSettingsConfig() { return plotSettings; }
    public FileConfiguration getPlotFlagsConfig() { return plotFlags; }

    public LocalDatabase getLocalDatabase() {
        return localDatabase;
    }
}
