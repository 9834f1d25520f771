/*
 * Keeps perk ownership and activation over one JDBC connection, which a subclass opens in connect.
 * init must run first: it opens the connection and creates owned_perks and active_perks. Each
 * later get or set then reads or writes one row of one table through that connection. A failed SQL
 * statement is logged and counts as false or as no change; it is not thrown to the caller. close
 * ends the connection, after which isConnected reports false.
 */
package dev.selmevo.nitroplugins.nitroperks;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The SQL that SQLite and MySQL share. Owned and active flags live in two tables, so a row in one
 * says nothing about the other. Every change is written at once.
 */
public abstract class SqlDatabase implements DatabaseManager {

    protected final JavaPlugin plugin;
    private Connection connection;

    protected SqlDatabase(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    protected abstract Connection connect() throws SQLException;

    @Override
    public void init() {
        try {
            connection = connect();
            try (Statement st = connection.createStatement()) {
                for (String table : new String[] {"owned_perks", "active_perks"}) {
                    // IF NOT EXISTS lets init run on every start without losing rows. The (uuid,
                    // perk) key allows at most one row per player and perk in each table, and the
                    // REPLACE in write depends on that.
                    st.executeUpdate("CREATE TABLE IF NOT EXISTS " + table + " (uuid VARCHAR(36) NOT NULL, perk VARCHAR(64) NOT NULL, "
                            + "state BOOLEAN NOT NULL, PRIMARY KEY (uuid, perk))");
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not open the perk storage: " + e.getMessage());
        }
    }

    @Override
    public void save() {
        // Nothing is held back: every set is already stored.
    }

    private boolean query(String sql, UUID uuid, String perk) {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, uuid.toString());
            ps.setString(2, perk);
            try (ResultSet rs = ps.executeQuery()) {
                // A missing row reads as false, the same as a stored false. With hasOwnedEntry and
                // hasActiveEntry the selected column is the constant 1, so any row reads true,
                // even one whose state is false.
                return rs.next() && rs.getBoolean(1);
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not read perk " + perk + " of " + uuid + ": " + e.getMessage());
            return false;
        }
    }

    private void write(String table, UUID uuid, String perk, boolean state) {
        // REPLACE deletes any row with the same (uuid, perk) key before it inserts. Setting a perk
        // twice therefore leaves one row that holds the latest state.
        try (PreparedStatement ps = connection.prepareStatement("REPLACE INTO " + table + " (uuid, perk, state) VALUES (?, ?, ?)")) {
            ps.setString(1, uuid.toString());
            ps.setString(2, perk);
            ps.setBoolean(3, state);
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not store perk " + perk + " of " + uuid + ": " + e.getMessage());
        }
    }

    @Override
    public boolean getOwned(UUID uuid, String perkName) { return query("SELECT state FROM owned_perks WHERE uuid = ? AND perk = ?", uuid, perkName); }

    @Override
    public void setOwned(UUID uuid, String perkName, boolean owned) { write("owned_perks", uuid, perkName, owned); }

    @Override
    public boolean getActive(UUID uuid, String perkName) { return query("SELECT state FROM active_perks WHERE uuid = ? AND perk = ?", uuid, perkName); }

    @Override
    public void setActive(UUID uuid, String perkName, boolean active) { write("active_perks", uuid, perkName, active); }

    @Override
    public boolean hasOwnedEntry(UUID uuid, String perkKey) { return query("SELECT 1 FROM owned_perks WHERE uuid = ? AND perk = ?", uuid, perkKey); }

    @Override
    public boolean hasActiveEntry(UUID uuid, String perkKey) { return query("SELECT 1 FROM active_perks WHERE uuid = ? AND perk = ?", uuid, perkKey); }

    @Override
    public void removeAllForPlayer(UUID uuid) {
        // Each table gets its own DELETE. A failure on owned_perks is logged, and active_perks is
        // still cleared.
        for (String table : new String[] {"owned_perks", "active_perks"}) {
            try (PreparedStatement ps = connection.prepareStatement("DELETE FROM " + table + " WHERE uuid = ?")) {
                ps.setString(1, uuid.toString());
                ps.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().warning("Could not remove the perks of " + uuid + ": " + e.getMessage());
            }
        }
    }

    @Override
    public boolean isConnected() {
        try {
            // isValid gives the driver at most 2 seconds to check the connection. A closed
            // connection reports false.
            return connection != null && connection.isValid(2);
        } catch (SQLException e) {
            return false;
        }
    }

    public void close() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not close the perk storage: " + e.getMessage());
        }
    }
}
