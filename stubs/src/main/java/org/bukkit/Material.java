package org.bukkit;

/**
 * Stand-in for Bukkit's Material, with only the materials that the plugin and its config name.
 */
public enum Material {
    PAPER, EMERALD;

    /**
     * Looks a material up by its exact name; null when there is none.
     */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
