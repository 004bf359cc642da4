package org.bukkit.inventory;

/**
 * Stand-in for Bukkit's ItemFlag, with the flag that the plugin sets.
 */
public enum ItemFlag {
    HIDE_ENCHANTS
}
