/*
 * Wraps the storage backend behind synchronized methods, so reads and writes of each player's
 * owned and active perk flags are serialized on this instance. init chooses MySQL or SQLite from
 * the mysql_enabled setting and must run before any getter or setter, because those call the
 * backend field directly.
 */
package dev.selmevo.nitroplugins.nitroperks;

import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public class PlayerDataManager {

    private final JavaPlugin plugin;
    private DatabaseManager database;

    public PlayerDataManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public synchronized void init() {
        // A missing mysql_enabled setting reads as false, so SQLite is the default.
        if (plugin.getConfig().getBoolean("mysql_enabled", false)) {
            database = new MySQLDatabase(plugin);
            plugin.getLogger().info("Using MySQL for data storage.");
        } else {
            database = new SQLiteDatabase(plugin);
            plugin.getLogger().info("Using SQLite (storage.db) for data storage.");
        }
        database.init();
    }

    public synchronized void save() {
        // Skipped when init never ran, so a shutdown before startup finished does not throw.
        if (database != null) {
            database.save();
        }
    }

    public synchronized boolean hasOwnedEntry(UUID uuid, String perkKey) {
        return database.hasOwnedEntry(uuid, perkKey);
    }

    public synchronized boolean hasActiveEntry(UUID uuid, String perkKey) {
        return database.hasActiveEntry(uuid, perkKey);
    }

    public synchronized boolean getOwned(UUID uuid, String perkKey) {
        return database.getOwned(uuid, perkKey);
    }

    public synchronized void setOwned(UUID uuid, String perkKey, boolean value) {
        database.setOwned(uuid, perkKey, value);
    }

    public synchronized boolean getActive(UUID uuid, String perkKey) {
        return database.getActive(uuid, perkKey);
    }

    public synchronized void setActive(UUID uuid, String perkKey, boolean value) {
        database.setActive(uuid, perkKey, value);
    }

    public synchronized void removeAllForPlayer(UUID uuid) {
        database.removeAllForPlayer(uuid);
    }

    public void close() {
        if (database instanceof MySQLDatabase) {
            ((MySQLDatabase) database).close();
        } else if (database instanceof SQLiteDatabase) {
            ((SQLiteDatabase) database).close();
        }
    }

    public boolean isConnected() {
        // Reports false before init as well, which the info command shows as Disconnected.
        return database != null && database.isConnected();
    }
}
