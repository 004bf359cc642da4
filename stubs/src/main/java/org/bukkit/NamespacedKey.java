package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's NamespacedKey: the plugin's lowercase name and a key, equal by value.
 */
public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }
}
