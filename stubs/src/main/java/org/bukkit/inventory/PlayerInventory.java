package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Stand-in for Bukkit's PlayerInventory: 36 slots of stacks of up to 64.
 */
public class PlayerInventory {
    /**
     * Only the 36 storage slots; Bukkit's PlayerInventory also holds armour and off-hand slots.
     */
    public static final int SIZE = 36;
    /**
     * One cap for every material, where Bukkit stacks each item only up to its own maximum, such
     * as 16 or 1.
     */
    private static final int MAX_STACK = 64;
    private final ItemStack[] slots = new ItemStack[SIZE];

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public int firstEmpty() {
        for (int slot = 0; slot < SIZE; slot++) {
            if (slots[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Tops up similar stacks first, then fills empty slots; gives back what did not fit, by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int slot = 0; slot < SIZE && amount > 0; slot++) {
                if (items[i].isSimilar(slots[slot])) {
                    int moved = Math.min(amount, MAX_STACK - slots[slot].getAmount());
                    slots[slot].setAmount(slots[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            while (amount > 0 && firstEmpty() >= 0) {
                ItemStack stack = new ItemStack(items[i]);
                stack.setAmount(Math.min(amount, MAX_STACK));
                slots[firstEmpty()] = stack;
                amount -= stack.getAmount();
            }
            if (amount > 0) {
                ItemStack rest = new ItemStack(items[i]);
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    /**
     * Takes away as many similar items as each stack holds.
     */
    public void removeItem(ItemStack... items) {
        // Gives nothing back, unlike Bukkit, which returns the items it could not remove, by
        // argument index.
        for (ItemStack item : items) {
            int amount = item.getAmount();
            for (int slot = 0; slot < SIZE && amount > 0; slot++) {
                if (item.isSimilar(slots[slot])) {
                    int taken = Math.min(amount, slots[slot].getAmount());
                    slots[slot].setAmount(slots[slot].getAmount() - taken);
                    amount -= taken;
                    if (slots[slot].getAmount() == 0) {
                        slots[slot] = null;
                    }
                }
            }
        }
    }
}
