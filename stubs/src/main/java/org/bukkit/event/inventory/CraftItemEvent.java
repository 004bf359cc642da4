package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Recipe;

/**
 * Stand-in for Bukkit's CraftItemEvent: a player clicks the result slot of a crafting grid.
 */
public class CraftItemEvent {
    private final CraftingInventory inventory;
    private final Recipe recipe;
    private final Player whoClicked;
    private boolean cancelled;

    public CraftItemEvent(CraftingInventory inventory, Recipe recipe, Player whoClicked) {
        this.inventory = inventory;
        this.recipe = recipe;
        this.whoClicked = whoClicked;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    /**
     * Gives a Player in this stub, unlike Bukkit, whose getWhoClicked returns a HumanEntity that
     * needs a cast.
     */
    public Player getWhoClicked() {
        return whoClicked;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
