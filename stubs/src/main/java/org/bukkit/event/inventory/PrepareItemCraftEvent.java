package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;

/**
 * Stand-in for Bukkit's PrepareItemCraftEvent: the grid changed and its result is about to show.
 */
public class PrepareItemCraftEvent {
    private final CraftingInventory inventory;

    public PrepareItemCraftEvent(CraftingInventory inventory) {
        this.inventory = inventory;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }
}
