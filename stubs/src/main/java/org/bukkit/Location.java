package org.bukkit;

/**
 * Stand-in for Bukkit's Location: a spot in a world.
 */
public record Location(World world, double x, double y, double z) {
}
