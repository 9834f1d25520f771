package dev.selmevo.nitroplugins.nitroperks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Static registry keyed by normalize(getName()). Every lookup normalizes, so "Water Breath",
 * "water-breath" and "WATER_BREATH" hit the same entry.
 */
public class PerkManager {

    // Map key -> perk instance. Keys are normalized lowercase (spaces -> dashes).
    private static final Map<String, Perk> perks = new HashMap<>();

    /**
     * Needs the plugin instance from NitroPerks.get(). Calling it again registers the new listener
     * instances alongside the earlier ones.
     */
    public static void init() {
        // Register built-in perks. Add new perk classes here when created.
        register(new TelekinesisPerk());
        register(new GlowPerk());
        register(new NoHungerPerk());
        register(new LavaResistPerk());
        register(new FallDamagePerk());
        register(new WaterBreathPerk());
        register(new KeepXpPerk());
        register(new KeepInventoryPerk());
        register(new SpeedPerk());
        register(new NightVisionPerk());
        register(new JumpPerk());
        register(new HastePerk());
        register(new FlyPerk());
        register(new InstantSmeltPerk());

        // Register listeners for perks that implement Listener (e.g. Telekinesis, NoHunger)
        for (Perk p : perks.values()) {
            if (p instanceof Listener) {
                NitroPerks.get().getServer().getPluginManager().registerEvents((Listener) p, NitroPerks.get());
            }
        }
    }

    private static void register(Perk perk) {
        if (perk == null) return;
        String key = normalize(perk.getName());
        // A perk whose name normalizes to an existing key replaces the earlier entry.
        perks.put(key, perk);
    }

    public static Perk get(String nameOrKey) {
        if (nameOrKey == null) return null;
        String k = normalize(nameOrKey);
        return perks.get(k);
    }

    public static Map<String, Perk> getAll() {
        // Returns a copy, so callers cannot change the registry through it.
        return new HashMap<>(perks);
    }

    // Owned if the saved state says so; otherwise falls back to the perk permission.
    public static boolean isOwned(Player p, String nameOrKey) {
        if (p == null || nameOrKey == null) return false;
        String key = normalize(nameOrKey);
        if (!perks.containsKey(key)) return false;

        PlayerDataManager dm = NitroPerks.get().getPlayerDataManager();
        UUID uuid = p.getUniqueId();
        // Storage errors are swallowed so the permission check below still decides.
        try {
            // Only a stored true short-circuits. A stored false still falls through to the
            // permission.
            if (dm.hasOwnedEntry(uuid, key) && dm.getOwned(uuid, key)) return true;
        } catch (Exception ignored) {}

        Perk perk = perks.get(key);
        try { return perk != null && p.hasPermission(perk.getPermission()); } catch (Exception e) { return false; }
    }

    public static boolean isActive(Player p, String nameOrKey) {
        if (p == null || nameOrKey == null) return false;
        String key = normalize(nameOrKey);
        if (!perks.containsKey(key)) return false;

        PlayerDataManager dm = NitroPerks.get().getPlayerDataManager();
        UUID uuid = p.getUniqueId();
        try {
            // A stored active entry wins whether true or false. Without one, an owned perk counts
            // as active.
            if (dm.hasActiveEntry(uuid, key)) return dm.getActive(uuid, key);
        } catch (Exception ignored) {}

        return isOwned(p, key);
    }

    /**
     * Returns false only for null input or an unknown key. Storage is written before the hook
     * runs, so isActive is already updated inside enable or disable.
     */
    public static boolean setPerk(Player p, String nameOrKey, boolean enabled) {
        if (p == null || nameOrKey == null) return false;
        String key = normalize(nameOrKey);
        Perk perk = perks.get(key);
        if (perk == null) return false;

        PlayerDataManager dm = NitroPerks.get().getPlayerDataManager();
        UUID uuid = p.getUniqueId();

        if (enabled) {
            dm.setOwned(uuid, key, true);
            dm.setActive(uuid, key, true);
            // Mirror as a permission grant via LuckPerms when available.
            try {
                grantPermission(p, perk.getPermission());
            } catch (Exception ignored) {
                NitroPerks.get().getLogger().warning("Could not grant permission " + perk.getPermission() + " to " + p.getName());
            }
        } else {
            dm.setOwned(uuid, key, false);
            dm.setActive(uuid, key, false);
            // Take the permission back via LuckPerms when it is loaded.
            if (NitroPerks.get().getServer().getPluginManager().getPlugin("LuckPerms") != null) {
                LuckPermsHook.revokePermission(uuid, perk.getPermission());
            }
        }

        // Run the perk's enable/disable hook
        try {
            if (enabled) perk.enable(p);
            else perk.disable(p);
        } catch (Exception ex) {
            NitroPerks.get().getLogger().warning("Error while (de)activating perk '" + perk.getName() + "' for player " + p.getName() + ": " + ex.getMessage());
            ex.printStackTrace();
        }

        return true;
    }

    // Grant a permission using LuckPerms if present; does nothing otherwise.
    private static void grantPermission(Player p, String permission) {
        // Checked by plugin name so LuckPermsHook is only reached when LuckPerms is loaded.
        if (NitroPerks.get().getServer().getPluginManager().getPlugin("LuckPerms") == null) {
            return;
        }
        try {
            // Delegate to the LuckPerms helper class.
            LuckPermsHook.grantPermission(p.getUniqueId(), permission);
        } catch (Exception ignored) {}
    }

    /**
     * Changes only the active flag. Ownership is left untouched, so the perk can be toggled back
     * on.
     */
    public static boolean setActive(Player p, String nameOrKey, boolean active) {
        if (p == null || nameOrKey == null) return false;
        String key = normalize(nameOrKey);
        Perk perk = perks.get(key);
        if (perk == null) return false;

        PlayerDataManager dm = NitroPerks.get().getPlayerDataManager();
        UUID uuid = p.getUniqueId();
        dm.setActive(uuid, key, active);

        try {
            if (active) perk.enable(p);
            else perk.disable(p);
        } catch (Exception ex) {
            NitroPerks.get().getLogger().warning("Error while toggling perk '" + perk.getName() + "' for player " + p.getName() + ": " + ex.getMessage());
            ex.printStackTrace();
        }

        return true;
    }

    // Normalize perk keys: lowercase, spaces -> dashes, allow only letters, numbers and dash
    private static String normalize(String s) {
        if (s == null) return null;
        // Example: "  Keep_XP! " becomes "--keep-xp--", then "-keep-xp-", then "keep-xp".
        String v = s.toLowerCase();
        // replace any non-alphanumeric characters with dash
        v = v.replaceAll("[^a-z0-9]", "-");
        // collapse multiple dashes
        v = v.replaceAll("-+", "-");
        // trim leading/trailing dashes
        v = v.replaceAll("^-|-$", "");
        return v;
    }

    // Public helper for other classes to normalize perk names into the same key format
    public static String normalizeForConfig(String s) {
        // Use this for any config or menu key, so it matches registry keys exactly.
        return normalize(s);
    }

}
