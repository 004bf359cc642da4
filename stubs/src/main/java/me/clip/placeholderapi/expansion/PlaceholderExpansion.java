package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Stand-in for PlaceholderAPI's PlaceholderExpansion: it answers %identifier_parameter% for a player.
 */
public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /**
     * The value of the placeholder, or null to leave it as it was.
     */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /**
     * Registers this expansion with the PlaceholderAPI plugin; false when it is not loaded.
     */
    public boolean register() {
        PlaceholderAPIPlugin placeholderApi = (PlaceholderAPIPlugin) Bukkit.getServer().getPluginManager()
                .getPlugin("PlaceholderAPI");
        if (placeholderApi == null) {
            return false;
        }
        placeholderApi.register(this);
        return true;
    }
}
