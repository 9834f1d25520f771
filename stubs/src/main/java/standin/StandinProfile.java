// Stand-in for a server's player profile and its textures (not part of either plug-in).
package standin;

import java.net.URL;
import java.util.UUID;

import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class StandinProfile implements PlayerProfile, PlayerTextures {
    private final UUID id;
    private final String name;
    private URL skin;

    public StandinProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override public UUID getUniqueId() { return id; }
    @Override public String getName() { return name; }
    @Override public PlayerTextures getTextures() { return this; }
    @Override public void setTextures(PlayerTextures textures) { skin = textures == null ? null : textures.getSkin(); }
    @Override public URL getSkin() { return skin; }
    @Override public void setSkin(URL skinUrl) { skin = skinUrl; }
}
