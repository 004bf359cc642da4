package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for a Bukkit world: it holds the items dropped in it until a player picks them up.
 */
public class World {
    private final String name;
    private final Server server;
    private final List<ItemStack> drops = new ArrayList<>();

    public World(String name, Server server) {
        this.name = name;
        this.server = server;
    }

    public String getName() {
        return name;
    }

    public void dropItem(Location location, ItemStack item) {
        drops.add(item);
        server.print("Dropped " + item + " in " + name + " at (" + location.x() + ", " + location.y() + ", "
                + location.z() + ")");
    }

    /**
     * The items lying in this world; a pickup removes them from this list.
     */
    public List<ItemStack> getDrops() {
        return drops;
    }
}
