package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says of a plugin.
 */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream in) {
        // Nothing checks that name, version and main are present, as Bukkit does; a missing one
        // reads as "null".
        this.yaml = new Yaml().load(in);
    }

    public PluginDescriptionFile(String name, String version, String main) {
        this.yaml = Map.of("name", name, "version", version, "main", main);
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    /**
     * The "author" entry, then those under "authors".
     */
    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (yaml.get("author") != null) {
            authors.add(String.valueOf(yaml.get("author")));
        }
        if (yaml.get("authors") instanceof List<?> list) {
            list.forEach(author -> authors.add(String.valueOf(author)));
        }
        return authors;
    }

    /**
     * Each command's name with its usage text ("/<command>" when it has none).
     */
    public Map<String, String> getCommands() {
        Map<String, String> commands = new LinkedHashMap<>();
        section("commands").forEach((name, command) -> commands.put(name, command instanceof Map<?, ?> map
                && map.get("usage") != null ? String.valueOf(map.get("usage")) : "/<command>"));
        return commands;
    }

    public Map<String, Object> getPermissions() {
        // The raw map from plugin.yml, not Bukkit's list of Permission objects.
        return section("permissions");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String key) {
        return yaml.get(key) instanceof Map<?, ?> map ? (Map<String, Object>) map : Map.of();
    }
}
