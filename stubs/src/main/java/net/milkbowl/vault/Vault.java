package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Vault plugin together with an economy plugin: on enable it registers a small
 * in-memory economy, in dollars, as the Economy service.
 */
public class Vault extends JavaPlugin {
    @Override
    public void onEnable() {
        Map<UUID, Double> balances = new HashMap<>();
        getServer().getServicesManager().register(Economy.class, new Economy() {
            @Override
            public String format(double amount) {
                return String.format("$%,.2f", amount);
            }

            @Override
            public void depositPlayer(Player player, double amount) {
                balances.merge(player.getUniqueId(), amount, Double::sum);
            }

            @Override
            public double getBalance(Player player) {
                return balances.getOrDefault(player.getUniqueId(), 0.0);
            }
        });
    }
}
