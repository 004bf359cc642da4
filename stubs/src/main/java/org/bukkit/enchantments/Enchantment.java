package org.bukkit.enchantments;

/**
 * Stand-in for Bukkit's Enchantment, with the one enchantment that the plugin uses.
 */
public enum Enchantment {
    UNBREAKING
}
