package org.bukkit.event.block;

/**
 * Stand-in for Bukkit's Action: the right clicks that the plugin checks for.
 */
public enum Action {
    RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
