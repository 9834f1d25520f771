// Stand-in for Bukkit's org.bukkit.profile.PlayerTextures (not part of either plug-in).
package org.bukkit.profile;

import java.net.URL;

public interface PlayerTextures {
    URL getSkin();
    void setSkin(URL skinUrl);
}
