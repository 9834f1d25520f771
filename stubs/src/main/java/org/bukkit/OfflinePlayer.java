// Stand-in for Bukkit's org.bukkit.OfflinePlayer (not part of either plug-in).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
}
