package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

/**
 * Stand-in for Vault's Economy service: amounts formatted as money, and players' balances.
 */
public interface Economy {
    String format(double amount);

    void depositPlayer(Player player, double amount);

    double getBalance(Player player);
}
