// Stand-in for Bukkit's org.bukkit.profile.PlayerProfile (not part of either plug-in).
package org.bukkit.profile;

public interface PlayerProfile {
    PlayerTextures getTextures();
}
