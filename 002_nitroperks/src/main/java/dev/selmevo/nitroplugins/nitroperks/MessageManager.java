package dev.selmevo.nitroplugins.nitroperks;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Static access to messages.yml with color codes applied.
 */
public class MessageManager {
    private static FileConfiguration messages;
    private static JavaPlugin plugin;

    /**
     * Must be called once in onEnable():
     *    MessageManager.init(this);
     */
    public static void init(JavaPlugin pl) {
        // The file is copied from the jar only when missing, and each call re-reads it.
        plugin = pl;
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Get a single‐line message with prefix applied, or the prefix followed by the key if missing.
     */
    public static String get(String key) {
        if (messages == null) {
            // Lazy loading needs plugin to be set by an earlier init.
            init(plugin);
        }
        // Normalize path: dots become dashes
        String path = key.replace('.', '-');

        // Fetch prefix (if present)
        String prefixRaw = messages.contains("prefix") ? messages.getString("prefix", "") : "";
        String prefix = translate(prefixRaw);

        // If the prefix itself was requested, just return it
        if (path.equals("prefix")) {
            return prefix;
        }
        // If they didn’t supply a matching key, log warning and return the “prefix + key” fallback
        if (!messages.contains(path)) {
            plugin.getLogger().warning("Missing message key: " + key);
            // The fallback uses the key as passed in, not the dashed path.
            return prefix + key;
        }
        // Normal case: fetch the message string and prepend the prefix (colored)
        return prefix + translate(messages.getString(path));
    }

    /**
     * Get a list of lines (for item‐lore, etc.).
     */
    public static List<String> getList(String key) {
        if (messages == null) {
            init(plugin);
        }
        // Normalize path: dots become dashes
        String path = key.replace('.', '-');

        if (!messages.contains(path)) {
            plugin.getLogger().warning("Missing message list key: " + key);
            // Missing keys give an empty list that cannot be modified.
            return Collections.emptyList();
        }
        return messages.getStringList(path).stream()
                .map(MessageManager::translate)
                .collect(Collectors.toList());
    }

    /**
     * Re‐load messages.yml.
     */
    public static void reload() {
        init(plugin);
    }

    private static String translate(String msg) {
        return msg == null
                ? ""
                : ChatColor.translateAlternateColorCodes('&', msg);
    }
}
