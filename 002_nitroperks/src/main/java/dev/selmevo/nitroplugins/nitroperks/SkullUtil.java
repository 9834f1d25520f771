package dev.selmevo.nitroplugins.nitroperks;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

/**
 * Player heads that wear a skin texture from menus.yml.
 */
public class SkullUtil {

    private static final Pattern SKIN_URL = Pattern.compile("\"url\"\\s*:\\s*\"([^\"]+)\"");

    /**
     * Takes "basehead-<base64>" or the bare base64 texture value. A value that names no skin gives
     * a plain head.
     */
    public static ItemStack createSkull(String texture) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        String value = texture.startsWith("basehead-") ? texture.substring("basehead-".length()) : texture;
        try {
            // The texture value is base64 of {"textures":{"SKIN":{"url":"..."}}}.
            Matcher m = SKIN_URL.matcher(new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8));
            if (!m.find()) return head;
            PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(value.getBytes(StandardCharsets.UTF_8)), "perk");
            profile.getTextures().setSkin(new URL(m.group(1)));
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            meta.setOwnerProfile(profile);
            head.setItemMeta(meta);
        } catch (Exception ignored) {}
        return head;
    }
}
