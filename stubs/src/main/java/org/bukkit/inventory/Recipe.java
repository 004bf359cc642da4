package org.bukkit.inventory;

/**
 * Stand-in for Bukkit's Recipe: what a craft makes.
 */
public interface Recipe {
    ItemStack getResult();
}
