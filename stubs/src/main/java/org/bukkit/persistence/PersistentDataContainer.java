package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * Stand-in for Bukkit's PersistentDataContainer: typed tags on an item, by key.
 */
public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values;

    public PersistentDataContainer() {
        this.values = new HashMap<>();
    }

    public PersistentDataContainer(PersistentDataContainer other) {
        this.values = new HashMap<>(other.values);
    }

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        // Neither value nor type is checked: a null is stored and then reads as absent, where
        // Bukkit rejects null.
        values.put(key, value);
    }

    /**
     * True when the key holds a value of that type.
     */
    public <T> boolean has(NamespacedKey key, PersistentDataType<T> type) {
        return type.type().isInstance(values.get(key));
    }

    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        return has(key, type) ? type.type().cast(values.get(key)) : null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PersistentDataContainer container && values.equals(container.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
