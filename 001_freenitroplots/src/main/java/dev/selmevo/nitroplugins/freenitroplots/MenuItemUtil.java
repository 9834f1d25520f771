package dev.selmevo.nitroplugins.freenitroplots;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

/**
 * Builds menu items from config sections and by hand. Names and lore lines are coloured with
 * ColorUtil.
 */
public class MenuItemUtil {

    private static final Pattern SKIN_URL = Pattern.compile("\"url\"\\s*:\\s*\"([^\"]+)\"");

    /**
     * The menu's "background" section, or a nameless black pane when the file has none.
     */
    public static ItemStack createBackgroundItem(FileConfiguration cfg, Player player) {
        return fromConfig(cfg.getConfigurationSection("background"), player);
    }

    /**
     * Reads material, name and lore. A material of the form "basehead-<texture>" gives a textured
     * head; an unknown material gives stone, and a missing section a nameless black pane.
     */
    public static ItemStack fromConfig(ConfigurationSection sec, Player player) {
        if (sec == null) return createItem(Material.BLACK_STAINED_GLASS_PANE, " ");
        String material = sec.getString("material", "STONE");
        String name = sec.getString("name", " ");
        String[] lore = sec.getStringList("lore").toArray(new String[0]);
        if (material.startsWith("basehead-")) return createHead(material, name, lore);
        Material mat = Material.matchMaterial(material);
        return createItem(mat != null ? mat : Material.STONE, name, lore);
    }

    public static ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        setNameAndLore(item, name, lore);
        return item;
    }

    /**
     * The texture carries the "basehead-" prefix, as in the menu files.
     */
    public static ItemStack createHead(String texture, String name, String... lore) {
        return createBaseHead(texture.replaceFirst("^basehead-", ""), name, lore);
    }

    /**
     * A head wearing the skin whose base64 texture value is given. A value that names no skin
     * leaves a plain head.
     */
    public static ItemStack createBaseHead(String texture, String name, String... lore) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        try {
            // The texture value is base64 of {"textures":{"SKIN":{"url":"..."}}}.
            String json = new String(Base64.getDecoder().decode(texture), StandardCharsets.UTF_8);
            Matcher m = SKIN_URL.matcher(json);
            if (m.find()) {
                PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(texture.getBytes(StandardCharsets.UTF_8)), "head");
                profile.getTextures().setSkin(new URL(m.group(1)));
                meta.setOwnerProfile(profile);
                item.setItemMeta(meta);
            }
        } catch (Exception ignored) {}
        setNameAndLore(item, name, lore);
        return item;
    }

    public static ItemStack createPlayerHead(String playerName, String name, String... lore) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        meta.setOwningPlayer(Bukkit.getOfflinePlayer(playerName));
        item.setItemMeta(meta);
        setNameAndLore(item, name, lore);
        return item;
    }

    private static void setNameAndLore(ItemStack item, String name, String... lore) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.setDisplayName(ColorUtil.color(name));
        List<String> lines = new ArrayList<>();
        for (String line : lore) lines.add(ColorUtil.color(line));
        meta.setLore(lines);
        item.setItemMeta(meta);
    }

    public static void addGlow(ItemStack item) {
        setGlow(item, true);
    }

    public static void removeGlow(ItemStack item) {
        setGlow(item, null);
    }

    private static void setGlow(ItemStack item, Boolean glow) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.setEnchantmentGlintOverride(glow);
        item.setItemMeta(meta);
    }

    /**
     * Replaces the placeholder in the display name and in every lore line.
     */
    public static void replacePlaceholders(ItemStack item, String placeholder, String value) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        if (meta.hasDisplayName()) meta.setDisplayName(meta.getDisplayName().replace(placeholder, value));
        if (meta.getLore() != null) {
            List<String> lore = new ArrayList<>();
            for (String line : meta.getLore()) lore.add(line.replace(placeholder, value));
            meta.setLore(lore);
        }
        item.setItemMeta(meta);
    }
}
