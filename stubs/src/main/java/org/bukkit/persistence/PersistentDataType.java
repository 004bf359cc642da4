package org.bukkit.persistence;

/**
 * Stand-in for Bukkit's PersistentDataType: the Java type that a tag holds.
 */
public record PersistentDataType<T>(Class<T> type) {
    public static final PersistentDataType<Double> DOUBLE = new PersistentDataType<>(Double.class);
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
}
