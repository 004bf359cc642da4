package com.privodex;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

/**
 * PlaceholderAPI expansion for PrivoDex. %privodex_gems% gives the player's gem balance; author and
 * version come from plugin.yml.
 */
public class PrivoDexPlaceholders extends PlaceholderExpansion {
    
    private final PrivoDex plugin;
    private final GemsManager gemsManager;
    
    public PrivoDexPlaceholders(PrivoDex plugin, GemsManager gemsManager) {
        this.plugin = plugin;
        this.gemsManager = gemsManager;
    }
    
    @Override
    public String getIdentifier() {
        return "privodex";
    }
    
    @Override
    public String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }
    
    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }
    
    @Override
    public String onPlaceholderRequest(Player player, String params) {
        // Any other parameter gives null, so PlaceholderAPI leaves the text as it was.
        if (params.equalsIgnoreCase("gems")) {
            return String.valueOf(gemsManager.getGems(player));
        }
        return null;
    }
}
