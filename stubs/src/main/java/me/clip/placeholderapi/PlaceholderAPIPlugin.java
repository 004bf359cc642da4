package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the PlaceholderAPI plugin: it keeps the registered expansions and replaces
 * %identifier_parameter% in a text through them.
 */
public class PlaceholderAPIPlugin extends JavaPlugin {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^_%]+)_([^%]+)%");
    private final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    public void register(PlaceholderExpansion expansion) {
        expansions.put(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
    }

    /**
     * Here setPlaceholders is a method of the plugin object. Real PlaceholderAPI offers it as a
     * static method of its PlaceholderAPI class.
     */
    public String setPlaceholders(Player player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = expansions.get(matcher.group(1).toLowerCase(Locale.ROOT));
            String value = expansion == null ? null : expansion.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
