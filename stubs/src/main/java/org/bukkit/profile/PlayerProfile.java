// Stand-in for Bukkit's org.bukkit.profile.PlayerProfile (not part of either plug-in).
package org.bukkit.profile;

import java.util.UUID;

public interface PlayerProfile {
    UUID getUniqueId();
    String getName();
    PlayerTextures getTextures();
    void setTextures(PlayerTextures textures);
}
