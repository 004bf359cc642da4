package org.bukkit.inventory;

/**
 * Stand-in for Bukkit's CraftingInventory: the grid's items and the result slot.
 */
public class CraftingInventory {
    private final ItemStack[] matrix;
    private ItemStack result;

    public CraftingInventory(ItemStack[] matrix, ItemStack result) {
        this.matrix = matrix;
        this.result = result;
    }

    public ItemStack[] getMatrix() {
        return matrix;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
