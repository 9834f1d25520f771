package dev.selmevo.nitroplugins.nitroperks;

import java.util.UUID;

/**
 * Storage for per-player perk flags. getOwned and getActive return the stored flag, while
 * hasOwnedEntry and hasActiveEntry say whether any row exists at all, so a missing row can be told
 * apart from a stored false.
 */
public interface DatabaseManager {
    void init();
    void save();

    boolean getOwned(UUID uuid, String perkName);
    void setOwned(UUID uuid, String perkName, boolean owned);

    boolean getActive(UUID uuid, String perkName);
    void setActive(UUID uuid, String perkName, boolean active);

    void removeAllForPlayer(UUID uuid);

    /** Return true if an owned-row exists for (uuid, perkKey) in the backend. */
    boolean hasOwnedEntry(UUID uuid, String perkKey);

    /** Return true if an active-row exists for (uuid, perkKey) in the backend. */
    boolean hasActiveEntry(UUID uuid, String perkKey);

    /** Return true if the DB backend is currently connected. */
    boolean isConnected();
}
