/*
 * Opens the connection for the shared SQL storage: it creates the plugin's data folder if it is
 * missing, then gives the SQLite JDBC driver the absolute path of storage.db inside that folder.
 */
package dev.selmevo.nitroplugins.nitroperks;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * storage.db in the plugin's data folder.
 */
public class SQLiteDatabase extends SqlDatabase {

    public SQLiteDatabase(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    protected Connection connect() throws SQLException {
        plugin.getDataFolder().mkdirs();
        return DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "storage.db").getAbsolutePath());
    }
}
