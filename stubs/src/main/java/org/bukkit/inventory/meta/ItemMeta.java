// Stand-in for Bukkit's org.bukkit.inventory.meta.ItemMeta (not part of either plug-in).
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * Unlike Bukkit's, it lacks enchantments, item flags and attributes.
 */
public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();
    String getDisplayName();
    void setDisplayName(String name);
    List<String> getLore();
    void setLore(List<String> lore);
    boolean getEnchantmentGlintOverride();
    void setEnchantmentGlintOverride(Boolean override);
    PersistentDataContainer getPersistentDataContainer();
    ItemMeta clone();
}
