/*
 * Plugin entry point that wires everything together when the server enables it. onEnable stores
 * the static instance, writes the default config files, starts player data, registers listeners,
 * hooks a Vault economy if one is registered, initializes the config, message, menu and perk
 * managers, and binds the three commands. It then starts a repeating task that refreshes the
 * potion effects of active passive perks for every online player. onDisable saves and then closes
 * the player data store.
 */
package dev.selmevo.nitroplugins.nitroperks;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class NitroPerks extends JavaPlugin {

    private PerkManager perkManager;
    private static NitroPerks instance;
    private Economy econ;
    private PlayerDataManager playerDataManager;

    @Override
    public void onEnable() {
        // Set first so that static helpers that call get(), such as MenuManager reading the main
        // config, work during the rest of startup.
        instance = this;

        // saveDefaultConfig BEFORE any ConfigManager init
        saveDefaultConfig();
        saveResource("messages.yml", /*replace=*/false);
        saveResource("menus.yml", false);

        // Initialize player data manager
        playerDataManager = new PlayerDataManager(this);
        // Player data is ready before any listener is registered, so join events never find it
        // missing.
        playerDataManager.init();

        // Register listeners
        getServer().getPluginManager().registerEvents(new InventoryClickListener(), this);
        getServer().getPluginManager().registerEvents(new PerkEventListener(), this);
        getServer().getPluginManager().registerEvents(new dev.selmevo.nitroplugins.nitroperks.PlayerJoinListener(), this);
        getServer().getPluginManager().registerEvents(new dev.selmevo.nitroplugins.nitroperks.WorldChangeListener(), this);
        getServer().getPluginManager().registerEvents(new dev.selmevo.nitroplugins.nitroperks.PerkItemListener(), this);

        // Hook Vault
        RegisteredServiceProvider<Economy> rsp =
                getServer().getServicesManager().getRegistration(Economy.class);
        // With no Economy provider, econ stays null and getEconomy returns null, so callers have
        // to check for it.
        if (rsp != null) {
            econ = rsp.getProvider();
            getLogger().info("Economy hooked via Vault.");
        } else {
            getLogger().warning("Vault Economy not found; shop commands will error if used.");
        }

        // Init managers (load config/messages/menus/files)
        ConfigManager.init(this);
        MessageManager.init(this);
        MenuManager.init(this);
        // Messages are loaded before menus, which pull lore and error text from MessageManager.
        PerkManager.init();

        this.perkManager = new PerkManager();

        // Register commands
        getCommand("perks").setExecutor(new PerksCommand());
        getCommand("perkshop").setExecutor(new PerkShopCommand());
        NitroPerksAdminCommand admin = new NitroPerksAdminCommand();
        getCommand("nitroperks").setExecutor(admin);
        getCommand("nitroperks").setTabCompleter(admin);

        getLogger().info("NitroPerks enabled.");

        // Re-apply passive perk effects every 2s (40 ticks)
        getServer().getScheduler().runTaskTimer(this, () -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                // Haste
                if (PerkManager.isActive(p, "haste")) {
                    // Amplifier 0 is level I; ambient is true and particles are off, the same
                    // settings NightVisionPerk uses.
                    p.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 300, 0, true, false));
                }
                // Speed
                if (PerkManager.isActive(p, "speed")) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 300, 0, true, false));
                }
                // Jump Boost
                if (PerkManager.isActive(p, "jump")) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 300, 0, true, false));
                }
                // Night Vision
                if (PerkManager.isActive(p, "night-vision")) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 300, 0, true, false));
                }
                // Water Breathing
                if (PerkManager.isActive(p, "water-breath")) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 300, 0, true, false));
                }
                // Glow
                if (PerkManager.isActive(p, "glow")) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 300, 0, true, false));
                }
            }
        }, 0L, 40L);
    }

    @Override
    public void onDisable() {
        // Save player data before shutting down
        if (playerDataManager != null) {
            playerDataManager.save();
            playerDataManager.close();
        }
        getLogger().info("NitroPerks disabled.");
    }

    public static NitroPerks get() {
        // Returns null before onEnable has run.
        return instance;
    }

    public PerkManager getPerkManager() {
        return perkManager;
    }

    public Economy getEconomy() {
        return econ;
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }
}
