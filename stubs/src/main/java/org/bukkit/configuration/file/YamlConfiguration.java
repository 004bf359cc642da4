package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YamlConfiguration: a YAML file read and written through SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    /**
     * Reads the file; a missing or empty file gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> map = null;
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                map = new Yaml().load(reader);
            } catch (IOException e) {
                // Bukkit logs a failed read and returns an empty configuration instead of
                // throwing.
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        return new YamlConfiguration(map == null ? new LinkedHashMap<>() : map);
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Unlike Bukkit, no missing parent folders are made before writing.
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(map, writer);
        }
    }
}
