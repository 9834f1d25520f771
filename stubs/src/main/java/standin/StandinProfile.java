// Stand-in for a server's player profile and its textures (not part of either plug-in).
package standin;

import java.net.URL;

import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class StandinProfile implements PlayerProfile, PlayerTextures {
    private URL skin;

    @Override public PlayerTextures getTextures() { return this; }
    @Override public URL getSkin() { return skin; }
    @Override public void setSkin(URL skinUrl) { skin = skinUrl; }
}
