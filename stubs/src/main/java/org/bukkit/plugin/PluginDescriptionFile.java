// Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile (not part of either plug-in): plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * A missing name, version or main reads as the text "null", unlike Bukkit, which rejects such a
 * plugin.yml.
 */
public final class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> m = new Yaml().load(stream);
        yaml = m == null ? new LinkedHashMap<>() : m;
    }

    public String getName() { return String.valueOf(yaml.get("name")); }
    public String getVersion() { return String.valueOf(yaml.get("version")); }
    public String getMain() { return String.valueOf(yaml.get("main")); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        if (yaml.get("commands") instanceof Map<?, ?> cmds) {
            cmds.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map<?, ?> m ? (Map<String, Object>) m : Map.of()));
        }
        return out;
    }

    public List<String> getDepend() {
        List<String> out = new ArrayList<>();
        if (yaml.get("depend") instanceof List<?> l) l.forEach(o -> out.add(String.valueOf(o)));
        return out;
    }
}
