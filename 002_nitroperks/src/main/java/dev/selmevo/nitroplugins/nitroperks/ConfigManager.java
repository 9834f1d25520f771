/*
 * Holds the plugin's configuration in a static field that init sets; get returns null until then.
 */
package dev.selmevo.nitroplugins.nitroperks;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    private static FileConfiguration cfg;

    public static void init(NitroPerks plugin) {
        cfg = plugin.getConfig();
    }

    public static FileConfiguration get() {
        return cfg;
    }
}
