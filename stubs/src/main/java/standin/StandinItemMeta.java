// Stand-in for a server's item meta (not part of either plug-in): name, lore, glint, tagged data and,
// for heads, the owner or the skin profile.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.profile.PlayerProfile;

public class StandinItemMeta implements SkullMeta, PersistentDataContainer {
    private String displayName;
    private List<String> lore;
    private Boolean glint;
    private Map<NamespacedKey, Object> data = new LinkedHashMap<>();
    private OfflinePlayer owner;
    private PlayerProfile profile;
    // How worn a tool is, as a server's damageable meta keeps it.
    int damage;

    @Override public boolean hasDisplayName() { return displayName != null; }
    @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    /**
     * An unset override reads as false here, whereas Bukkit throws IllegalStateException unless
     * hasEnchantmentGlintOverride is true.
     */
    @Override public boolean getEnchantmentGlintOverride() { return glint != null && glint; }
    @Override public void setEnchantmentGlintOverride(Boolean override) { glint = override; }
    @Override public PersistentDataContainer getPersistentDataContainer() { return this; }
    @Override public boolean setOwningPlayer(OfflinePlayer owner) { this.owner = owner; return true; }
    @Override public void setOwnerProfile(PlayerProfile profile) { this.profile = profile; }

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { data.put(key, value); }

    @Override
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) { return type.getComplexType().isInstance(data.get(key)); }

    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object v = data.get(key);
        // A stored value of another complex type gives null here, whereas Bukkit throws
        // IllegalArgumentException when the stored tag does not match the requested type.
        return type.getComplexType().isInstance(v) ? type.getComplexType().cast(v) : null;
    }

    @Override
    public StandinItemMeta clone() {
        try {
            StandinItemMeta c = (StandinItemMeta) super.clone();
            c.lore = lore == null ? null : new ArrayList<>(lore);
            c.data = new LinkedHashMap<>(data);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    // Two metas are alike when all that they hold is alike.
    @Override
    public String toString() {
        return displayName + "|" + lore + "|" + glint + "|" + data + "|" + (owner == null ? null : owner.getUniqueId())
                + "|" + (profile == null || profile.getTextures().getSkin() == null ? null : profile.getTextures().getSkin()) + "|" + damage;
    }
}
