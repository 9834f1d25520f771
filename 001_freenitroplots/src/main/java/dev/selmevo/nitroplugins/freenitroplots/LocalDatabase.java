/*
 * Holds one SQLite connection to storage.db in the plugin's data folder. init opens it and close
 * releases it. A failed open is logged, and the connection is then left null.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The user storage, storage.db in the plugin's data folder.
 */
public class LocalDatabase {

    private final FreeNitroPlots plugin;
    private Connection connection;

    public LocalDatabase(FreeNitroPlots plugin) {
        this.plugin = plugin;
    }

    /**
     * Opening the connection creates the file on first start.
     */
    public void init() {
        File folder = plugin.getDataFolder();
        // The folder is made first so the database file has a directory to be created in. mkdirs
        // simply returns false when the folder already exists.
        folder.mkdirs();
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "storage.db").getAbsolutePath());
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not open storage.db: " + e.getMessage());
        }
    }

    public void close() {
        try {
            // The null check covers close being called before init, or after an init whose open
            // failed.
            if (connection != null) connection.close();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not close storage.db: " + e.getMessage());
        }
    }
}
