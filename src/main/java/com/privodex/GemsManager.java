/*
 * Keeps each player's gem balance in an in-memory map keyed by UUID, filled from gems.yml in the
 * plugin's data folder when the manager is constructed. Reads and updates touch only the map.
 * Nothing reaches disk until saveAllGems copies the map into the loaded YAML and writes the file,
 * so changes since the last save are lost if it does not run. Balances stored through setGems are
 * never below zero, and add, remove and has all build on getGems, where an unknown player counts
 * as 0.
 */
package com.privodex;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class GemsManager {
    
    private final PrivoDex plugin;
    private final Map<UUID, Integer> playerGems = new HashMap<>();
    private final File gemsFile;
    /**
     * Not final because loadGems replaces it with a fresh parse of the file on every load.
     */
    private FileConfiguration gemsConfig;
    
    public GemsManager(PrivoDex plugin) {
        this.plugin = plugin;
        this.gemsFile = new File(plugin.getDataFolder(), "gems.yml");
        loadGems();
    }
    
    public void loadGems() {
        // A missing file is created empty so a later save has a file to write. If creation fails,
        // the error is logged and loading still goes on.
        if (!gemsFile.exists()) {
            try {
                gemsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create gems.yml file!");
                e.printStackTrace();
            }
        }
        
        gemsConfig = YamlConfiguration.loadConfiguration(gemsFile);
        // Cleared before refilling, so entries held only in memory are dropped; reloadGems saves
        // first so they are not lost.
        playerGems.clear();
        
        if (gemsConfig.contains("gems")) {
            for (String uuidString : gemsConfig.getConfigurationSection("gems").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(uuidString);
                    // getInt reads a value that is not a number as 0.
                    int gems = gemsConfig.getInt("gems." + uuidString);
                    playerGems.put(uuid, gems);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID in gems.yml: " + uuidString);
                }
            }
        }
    }
    
    public void saveAllGems() {
        if (gemsConfig != null) {
            // Only entries in the map are written. Keys already in the YAML but missing from the
            // map are left as they were.
            for (Map.Entry<UUID, Integer> entry : playerGems.entrySet()) {
                gemsConfig.set("gems." + entry.getKey().toString(), entry.getValue());
            }
            
            try {
                gemsConfig.save(gemsFile);
            } catch (IOException e) {
                plugin.getLogger().severe("Could not save gems.yml file!");
                e.printStackTrace();
            }
        }
    }
    
    public void reloadGems() {
        saveAllGems(); // Save current data before reloading
        loadGems();
    }
    
    public int getGems(UUID playerUUID) {
        // A player with no entry reads as 0 without being added to the map.
        return playerGems.getOrDefault(playerUUID, 0);
    }
    
    public int getGems(Player player) {
        return getGems(player.getUniqueId());
    }
    
    public void setGems(UUID playerUUID, int amount) {
        // Negative requests are clamped, so setGems(id, -5) stores 0.
        if (amount < 0) amount = 0;
        playerGems.put(playerUUID, amount);
    }
    
    public void setGems(Player player, int amount) {
        setGems(player.getUniqueId(), amount);
    }
    
    public void addGems(UUID playerUUID, int amount) {
        // Zero or negative amounts are ignored, so addGems can never lower a balance.
        if (amount <= 0) return;
        // With current at 2147483000 and amount 1000, the long sum 2147484000 is past the int
        // range and is cut to 2147483647.
        int current = getGems(playerUUID);
        // A sum past the int range is capped at Integer.MAX_VALUE instead of wrapping negative.
        setGems(playerUUID, (int) Math.min((long) current + amount, Integer.MAX_VALUE));
    }
    
    public void addGems(Player player, int amount) {
        addGems(player.getUniqueId(), amount);
    }
    
    public boolean removeGems(UUID playerUUID, int amount) {
        // A non-positive amount counts as a successful removal and changes nothing.
        if (amount <= 0) return true;
        int current = getGems(playerUUID);
        // Refusing when current is below amount keeps the stored balance from going negative; with
        // 5 gems, removing 5 succeeds and leaves 0.
        if (current < amount) return false;
        setGems(playerUUID, current - amount);
        return true;
    }
    
    public boolean removeGems(Player player, int amount) {
        return removeGems(player.getUniqueId(), amount);
    }
    
    public boolean hasGems(UUID playerUUID, int amount) {
        // Uses the same default of 0, so hasGems(id, 0) holds for a player with no entry.
        return getGems(playerUUID) >= amount;
    }
    
    public boolean hasGems(Player player, int amount) {
        return hasGems(player.getUniqueId(), amount);
    }
}
