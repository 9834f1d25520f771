/*
 * Gives SqlDatabase a MySQL connection built from the mysql_* settings. The settings are read from
 * plugin.getConfig() again on each connect call.
 */
package dev.selmevo.nitroplugins.nitroperks;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The MySQL server named by the mysql_* settings in config.yml.
 */
public class MySQLDatabase extends SqlDatabase {

    public MySQLDatabase(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    protected Connection connect() throws SQLException {
        FileConfiguration cfg = plugin.getConfig();
        String url = "jdbc:mysql://" + cfg.getString("mysql_host", "localhost") + ":" + cfg.getInt("mysql_port", 3306)
                + "/" + cfg.getString("mysql_database", "nitroperks");
        return DriverManager.getConnection(url, cfg.getString("mysql_username", "root"), cfg.getString("mysql_password", ""));
    }
}
