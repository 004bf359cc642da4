/*
 * Turns configured denominations into banknote items that hold money or gems, and pays the holder
 * when a note is right-clicked. Startup finds the Vault economy and then builds the gems manager,
 * the listeners, the data keys, the two denomination maps and the commands. /privodex subcommands
 * build notes with createBanknote, which writes the value, denomination key and note type into
 * each item's persistent data. onPlayerInteract reads that data back to pay the player, either
 * through Vault or through the gems manager. Items are recognised as notes only by the stored
 * value, and the crafting handlers use the same check to keep notes out of recipes.
 */
package com.privodex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin instance is also its own listener and the executor for /privodex, so the keys, maps
 * and prefix it fills in onEnable are shared by its commands and its event handlers.
 */
public class PrivoDex extends JavaPlugin implements Listener {
    /**
     * Vault economy provider found by setupEconomy; it pays out money notes and formats every
     * money amount shown to players.
     */
    private Economy economy;
    private NamespacedKey noteValueKey;
    private NamespacedKey noteDenominationKey;
    private NamespacedKey noteTypeKey; // Track if it's money or gems
    private NamespacedKey uniqueIDKey;
    /**
     * Message prefix with its '&' colour codes already turned into chat colours by loadConfig; it
     * starts almost every message this plugin sends.
     */
    private String prefix;
    
    // Money denominations
    private Map<String, BanknoteDenomination> denominations;
    
    // Gem denominations
    private Map<String, BanknoteDenomination> gemDenominations;
    
    // Gems manager
    private GemsManager gemsManager;
    
    /**
     * The order of steps matters: Vault is checked first so that a failure stops before anything
     * else is built, and the gems manager exists before the /gems executor and the placeholder
     * expansion are given it.
     */
    @Override
    public void onEnable() {
        // Save the default config
        saveDefaultConfig();
        
        // Setup economy
        if (!setupEconomy()) {
            // Without an economy the plugin disables itself and returns, so gemsManager stays null
            // and the keys and maps are never set; onDisable checks for that null.
            getLogger().severe("Vault not found! Disabling PrivoDex...");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        // Initialize gems manager
        gemsManager = new GemsManager(this);
        
        // Register events
        getServer().getPluginManager().registerEvents(this, this);
        
        // Initialize namespaced keys
        noteValueKey = new NamespacedKey(this, "note_value");
        // Each key is scoped to this plugin, so stored data such as "note_value" cannot clash with
        // another plugin's data under the same name. Notes made earlier are still recognised only
        // if these names stay the same.
        noteDenominationKey = new NamespacedKey(this, "note_denomination");
        noteTypeKey = new NamespacedKey(this, "note_type");
        uniqueIDKey = new NamespacedKey(this, "unique_id");
        
        // Load denominations from config
        loadConfig();
        
        // Register command
        getCommand("gems").setExecutor(new GemsCommand(this, gemsManager));
        
        // Register PlaceholderAPI expansion if available
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // The expansion is built only when the PlaceholderAPI plugin is present, so the server
            // never loads those classes without it.
            new PrivoDexPlaceholders(this, gemsManager).register();
            getLogger().info("PlaceholderAPI found! Registering placeholders...");
        }
        
        getLogger().info("PrivoDex has been enabled!");
    }
    
    /**
     * gemsManager can be null here when onEnable stopped early because Vault was missing, so gems
     * are only saved when it was created.
     */
    @Override
    public void onDisable() {
        // Save gems data before disabling
        if (gemsManager != null) {
            gemsManager.saveAllGems();
        }
        getLogger().info("PrivoDex has been disabled!");
    }
    
    /**
     * Rebuilds both denomination maps from scratch from the live config, so a reload drops entries
     * that were removed from the file. Runs at enable and again after reloadConfig in /privodex
     * reload.
     */
    private void loadConfig() {
        // Load general settings
        prefix = ChatColor.translateAlternateColorCodes('&', 
            getConfig().getString("messages.prefix", "&8[&ePrivoDex&8] &r"));
        
        // Load money denominations
        denominations = new HashMap<>();
        // Each direct child of "denominations" becomes one map entry named by its key; for example
        // denominations.hundred.value is stored under "hundred".
        ConfigurationSection denomSection = getConfig().getConfigurationSection("denominations");
        
        for (String key : denomSection.getKeys(false)) {
            String path = "denominations." + key;
            
            // The name is read with no default, then its '&' codes are turned into colours; it may
            // contain %amount%, which createBanknote fills in later.
            String name = ChatColor.translateAlternateColorCodes('&', getConfig().getString(path + ".name"));
            // Money notes default to PAPER when no material is set; an unknown name also becomes
            // PAPER through getMaterial.
            Material material = getMaterial(getConfig().getString(path + ".material", "PAPER"));
            List<String> lore = new ArrayList<>();
            for (String line : getConfig().getStringList(path + ".lore")) {
                lore.add(ChatColor.translateAlternateColorCodes('&', line));
            }
            // The value of one note; a missing value reads as 0.0.
            double value = getConfig().getDouble(path + ".value");
            // A glowing note gets an enchantment glint in createBanknote; it defaults to off.
            boolean glowing = getConfig().getBoolean(path + ".glowing", false);
            
            // Holding a reference to the denomination lets commands look it up by its config key;
            // the key is also written into each note and shown in redemption messages.
            denominations.put(key, new BanknoteDenomination(name, material, lore, value, glowing));
        }
        
        // Load gem denominations
        gemDenominations = new HashMap<>();
        // Unlike the money section, the gem section is optional: when it is absent, defaults are
        // written below and then loaded.
        ConfigurationSection gemDenomSection = getConfig().getConfigurationSection("gem_denominations");
        
        if (gemDenomSection != null) {
            for (String key : gemDenomSection.getKeys(false)) {
                String path = "gem_denominations." + key;
                
                String name = ChatColor.translateAlternateColorCodes('&', getConfig().getString(path + ".name"));
                // Gem notes default to EMERALD instead of PAPER.
                Material material = getMaterial(getConfig().getString(path + ".material", "EMERALD"));
                List<String> lore = new ArrayList<>();
                for (String line : getConfig().getStringList(path + ".lore")) {
                    lore.add(ChatColor.translateAlternateColorCodes('&', line));
                }
                double value = getConfig().getDouble(path + ".value");
                boolean glowing = getConfig().getBoolean(path + ".glowing", false);
                
                gemDenominations.put(key, new BanknoteDenomination(name, material, lore, value, glowing));
            }
        } else {
            // Create default gem denominations if section doesn't exist
            getLogger().info("Creating default gem denominations...");
            // The section is created first so the default entries below go under a real section.
            getConfig().createSection("gem_denominations");
            
            // Add default gem denominations
            getConfig().set("gem_denominations.one.name", "&a1 Gem");
            getConfig().set("gem_denominations.one.material", "EMERALD");
            getConfig().set("gem_denominations.one.value", 1.0);
            getConfig().set("gem_denominations.one.glowing", false);
            List<String> defaultLore1 = new ArrayList<>();
            defaultLore1.add("&7Right-click to redeem");
            defaultLore1.add("&7Value: &a1 Gem");
            defaultLore1.add("&8Serial: &7#G001");
            getConfig().set("gem_denominations.one.lore", defaultLore1);
            
            // Default "five" gem note: worth 5.0 and glowing.
            getConfig().set("gem_denominations.five.name", "&a5 Gems");
            getConfig().set("gem_denominations.five.material", "EMERALD");
            getConfig().set("gem_denominations.five.value", 5.0);
            getConfig().set("gem_denominations.five.glowing", true);
            List<String> defaultLore5 = new ArrayList<>();
            defaultLore5.add("&7Right-click to redeem");
            defaultLore5.add("&7Value: &a5 Gems");
            defaultLore5.add("&8Serial: &7#G005");
            getConfig().set("gem_denominations.five.lore", defaultLore5);
            
            // Default "ten" gem note: worth 10.0, glowing, and with one more lore line than the
            // other two.
            getConfig().set("gem_denominations.ten.name", "&b10 Gems");
            getConfig().set("gem_denominations.ten.material", "EMERALD");
            getConfig().set("gem_denominations.ten.value", 10.0);
            getConfig().set("gem_denominations.ten.glowing", true);
            List<String> defaultLore10 = new ArrayList<>();
            defaultLore10.add("&7Right-click to redeem");
            defaultLore10.add("&7Value: &b10 Gems");
            defaultLore10.add("&8Premium Currency");
            defaultLore10.add("&8Serial: &7#G010");
            getConfig().set("gem_denominations.ten.lore", defaultLore10);
            
            // Writing the defaults to the config file means the next start and any reload find the
            // section and skip this branch.
            saveConfig();
            
            // Register the default gem denominations we just added. The live config now has the
            // section, so loading again takes the branch above and colour-translates them there.
            loadConfig();
        }
    }
    
    /**
     * Looks a material up by its enum name and falls back to PAPER with a warning, so a typo in
     * the config gives a plain paper note instead of a failed load.
     */
    private Material getMaterial(String materialName) {
        Material material = Material.getMaterial(materialName);
        if (material == null) {
            getLogger().warning("Invalid material in config: " + materialName + ". Using PAPER instead.");
            return Material.PAPER;
        }
        return material;
    }
    
    /**
     * Both the Vault plugin and a registered Economy service are required; Vault alone, with no
     * economy plugin behind it, still returns false.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        
        economy = rsp.getProvider();
        // A registration whose provider is null also counts as failure.
        return economy != null;
    }
    
    /**
     * Get the gems manager
     * @return The gems manager
     */
    public GemsManager getGemsManager() {
        return gemsManager;
    }
    
    /**
     * Handles /privodex by checking args[0] against each subcommand in turn, ignoring case. Once
     * the command name matches, every path returns true, so Bukkit never prints the command's
     * usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only /privodex is handled here. /gems has its own executor, set in onEnable.
        if (!cmd.getName().equalsIgnoreCase("privodex")) {
            // Returning false lets Bukkit treat any other command routed here as not handled.
            return false;
        }
        
        // Help command
        if (args.length == 0) {
            // With no arguments the help is shown. It also lists the /gems subcommands, even
            // though GemsCommand handles those.
            sender.sendMessage(prefix + ChatColor.YELLOW + "PrivoDex Commands:");
            sender.sendMessage(ChatColor.GOLD + "/privodex givemoney <world> <x> <y> <z> <denomination>" + ChatColor.GRAY + " - Create a money banknote at location");
            sender.sendMessage(ChatColor.GOLD + "/privodex givegem <world> <x> <y> <z> <denomination>" + ChatColor.GRAY + " - Create a gem banknote at location");
            sender.sendMessage(ChatColor.GOLD + "/privodex create <denomination> [player]" + ChatColor.GRAY + " - Create a money banknote");
            sender.sendMessage(ChatColor.GOLD + "/privodex creategem <denomination> [player]" + ChatColor.GRAY + " - Create a gem banknote");
            sender.sendMessage(ChatColor.GOLD + "/privodex list" + ChatColor.GRAY + " - List available denominations");
            sender.sendMessage(ChatColor.GOLD + "/privodex reload" + ChatColor.GRAY + " - Reload the configuration");
            sender.sendMessage(ChatColor.GOLD + "/gems" + ChatColor.GRAY + " - View your gems balance");
            sender.sendMessage(ChatColor.GOLD + "/gems give <player> <amount>" + ChatColor.GRAY + " - Give gems to a player");
            sender.sendMessage(ChatColor.GOLD + "/gems take <player> <amount>" + ChatColor.GRAY + " - Take gems from a player");
            sender.sendMessage(ChatColor.GOLD + "/gems set <player> <amount>" + ChatColor.GRAY + " - Set a player's gems balance");
            return true;
        }
        
        // Reload command
        if (args[0].equalsIgnoreCase("reload")) {
            // Reloading needs privodex.reload; list needs no permission at all.
            if (!sender.hasPermission("privodex.reload")) {
                sender.sendMessage(prefix + ChatColor.RED + "You don't have permission to use this command.");
                return true;
            }
            
            // reloadConfig reads the file again before loadConfig rebuilds the maps from it; the
            // other order would rebuild from the old values. The gems manager is reloaded after
            // that.
            reloadConfig();
            loadConfig();
            gemsManager.reloadGems();
            sender.sendMessage(prefix + ChatColor.GREEN + "Configuration reloaded successfully!");
            return true;
        }
        
        // List command
        if (args[0].equalsIgnoreCase("list")) {
            // Money values go through the economy's own formatter, while gem values are printed by
            // %.0f as whole numbers, for example 5.0 as "5".
            sender.sendMessage(prefix + ChatColor.YELLOW + "Available Money Denominations:");
            for (Map.Entry<String, BanknoteDenomination> entry : denominations.entrySet()) {
                sender.sendMessage(ChatColor.GOLD + entry.getKey() + ChatColor.GRAY + " - " + 
                                  ChatColor.GREEN + economy.format(entry.getValue().getValue()));
            }
            
            sender.sendMessage(prefix + ChatColor.YELLOW + "Available Gem Denominations:");
            // HashMap order is not defined, so denominations can be listed in any order.
            for (Map.Entry<String, BanknoteDenomination> entry : gemDenominations.entrySet()) {
                sender.sendMessage(ChatColor.GOLD + entry.getKey() + ChatColor.GRAY + " - " + 
                                  ChatColor.GREEN + String.format("%.0f", entry.getValue().getValue()) + " Gems");
            }
            return true;
        }
        
        // Create command (player must specify denomination)
        if (args[0].equalsIgnoreCase("create")) {
            // Needs privodex.create even when the note is for the sender.
            if (!sender.hasPermission("privodex.create")) {
                sender.sendMessage(prefix + ChatColor.RED + "You don't have permission to use this command.");
                return true;
            }
            
            if (args.length < 2) {
                sender.sendMessage(prefix + ChatColor.RED + "Usage: /privodex create <denomination> [player]");
                return true;
            }
            
            // Get denomination
            String denomKey = args[1].toLowerCase();
            // The argument is lowercased before the lookup, so "Hundred" finds the key "hundred";
            // a config key with capital letters cannot be reached from this command.
            if (!denominations.containsKey(denomKey)) {
                sender.sendMessage(prefix + ChatColor.RED + "Invalid denomination. Use /privodex list to see available options.");
                return true;
            }
            
            BanknoteDenomination denomination = denominations.get(denomKey);
            
            // Determine target player
            Player target;
            // Without privodex.create.others, a third argument is ignored and the note goes to the
            // sender.
            if (args.length >= 3 && sender.hasPermission("privodex.create.others")) {
                // The player is looked up by name among online players, and null means no match.
                target = getServer().getPlayer(args[2]);
                if (target == null) {
                    sender.sendMessage(prefix + ChatColor.RED + "Player not found.");
                    return true;
                }
            } else {
                // Console has no inventory, so it has to name a target, and it also needs
                // privodex.create.others for that name to be used.
                if (!(sender instanceof Player)) {
                    sender.sendMessage(prefix + ChatColor.RED + "Console must specify a player name.");
                    return true;
                }
                target = (Player) sender;
            }
            
            // Create the banknote
            ItemStack note = createBanknote(denomKey, denomination, "money");
            
            // Give it to the player
            if (target.getInventory().firstEmpty() == -1) {
                // firstEmpty returns -1 only when no slot is empty; a slot holding a partial stack
                // of matching notes does not count as free here.
                sender.sendMessage(prefix + ChatColor.RED + "Target player's inventory is full.");
                return true;
            }
            
            // The note is a stack of one item.
            target.getInventory().addItem(note);
            // This compares references, so someone who names themselves as the target gets only
            // the "You received" message.
            if (sender != target) {
                sender.sendMessage(prefix + ChatColor.GREEN + "Created a " + denomKey + " banknote worth " + 
                                  economy.format(denomination.getValue()) + " for " + target.getName() + ".");
            }
            target.sendMessage(prefix + ChatColor.GREEN + "You received a " + denomKey + " banknote worth " + 
                              economy.format(denomination.getValue()) + ".");
            
            return true;
        }
        
        // Give money command - spawn money banknote at location
        if (args[0].equalsIgnoreCase("givemoney")) {
            // Spawns a money note as a dropped item in the world instead of giving it to a player,
            // so no player has to be online.
            if (!sender.hasPermission("privodex.givemoney")) {
                sender.sendMessage(prefix + ChatColor.RED + "You don't have permission to use this command.");
                return true;
            }
            
            // Six arguments are needed: the subcommand, the world, x, y, z and the denomination.
            // More than six are ignored.
            if (args.length < 6) {
                sender.sendMessage(prefix + ChatColor.RED + "Usage: /privodex givemoney <world> <x> <y> <z> <denomination>");
                return true;
            }
            
            // Parse world
            String worldName = args[1];
            // The world is looked up by its exact name, and null means none is loaded under that
            // name.
            World world = getServer().getWorld(worldName);
            if (world == null) {
                sender.sendMessage(prefix + ChatColor.RED + "World not found: " + worldName);
                return true;
            }
            
            // Parse coordinates
            double x, y, z;
            // Coordinates are doubles, so "10.5" is accepted; any part that fails parsing rejects
            // the whole command before the denomination is checked.
            try {
                x = Double.parseDouble(args[2]);
                y = Double.parseDouble(args[3]);
                z = Double.parseDouble(args[4]);
            } catch (NumberFormatException e) {
                sender.sendMessage(prefix + ChatColor.RED + "Invalid coordinates. Please use numbers for x, y, and z.");
                return true;
            }
            
            // Get denomination
            String denomKey = args[5].toLowerCase();
            if (!denominations.containsKey(denomKey)) {
                sender.sendMessage(prefix + ChatColor.RED + "Invalid denomination. Use /privodex list to see available options.");
                return true;
            }
            
            BanknoteDenomination denomination = denominations.get(denomKey);
            
            // Create location
            Location location = new Location(world, x, y, z);
            
            // Create the banknote
            ItemStack note = createBanknote(denomKey, denomination, "money");
            
            // Drop it at the specified location
            world.dropItem(location, note);
            // Doubles are joined into the message as text, so "10" is reported as 10.0.
            sender.sendMessage(prefix + ChatColor.GREEN + "Created a " + denomKey + " banknote worth " + 
                              economy.format(denomination.getValue()) + " at " + worldName + " (" + x + ", " + y + ", " + z + ").");
            
            return true;
        }
        
        // Give gems command - spawn gem banknote at location
        if (args[0].equalsIgnoreCase("givegem")) {
            // Follows the same steps as givemoney, but uses the gem map, has its own permission
            // and writes the "gem" note type.
            if (!sender.hasPermission("privodex.givegem")) {
                sender.sendMessage(prefix + ChatColor.RED + "You don't have permission to use this command.");
                return true;
            }
            
            if (args.length < 6) {
                sender.sendMessage(prefix + ChatColor.RED + "Usage: /privodex givegem <world> <x> <y> <z> <denomination>");
                return true;
            }
            
            // Parse world
            String worldName = args[1];
            World world = getServer().getWorld(worldName);
            if (world == null) {
                sender.sendMessage(prefix + ChatColor.RED + "World not found: " + worldName);
                return true;
            }
            
            // Parse coordinates
            double x, y, z;
            try {
                x = Double.parseDouble(args[2]);
                y = Double.parseDouble(args[3]);
                z = Double.parseDouble(args[4]);
            } catch (NumberFormatException e) {
                sender.sendMessage(prefix + ChatColor.RED + "Invalid coordinates. Please use numbers for x, y, and z.");
                return true;
            }
            
            // Get gem denomination
            String denomKey = args[5].toLowerCase();
            // Gem keys are looked up only in gemDenominations, so a money key such as "hundred" is
            // rejected here.
            if (!gemDenominations.containsKey(denomKey)) {
                sender.sendMessage(prefix + ChatColor.RED + "Invalid gem denomination. Use /privodex list to see available options.");
                return true;
            }
            
            BanknoteDenomination denomination = gemDenominations.get(denomKey);
            
            // Create location
            Location location = new Location(world, x, y, z);
            
            // Create the gem note
            ItemStack note = createBanknote(denomKey, denomination, "gem");
            
            // Drop it at the specified location
            world.dropItem(location, note);
            sender.sendMessage(prefix + ChatColor.GREEN + "Created a " + denomKey + " gem note worth " + 
                              String.format("%.0f", denomination.getValue()) + " gems at " + worldName + " (" + x + ", " + y + ", " + z + ").");
            
            return true;
        }
        
        // Create gem note command
        if (args[0].equalsIgnoreCase("creategem")) {
            // Gem creation has its own permission, but creating for others reuses
            // privodex.create.others.
            if (!sender.hasPermission("privodex.create.gem")) {
                // The permission check comes before argument checks, so a player without
                // permission never sees the usage text.
                sender.sendMessage(prefix + ChatColor.RED + "You don't have permission to use this command.");
                return true;
            }
            
            if (args.length < 2) {
                sender.sendMessage(prefix + ChatColor.RED + "Usage: /privodex creategem <denomination> [player]");
                return true;
            }
            
            // Get gem denomination
            String denomKey = args[1].toLowerCase();
            if (!gemDenominations.containsKey(denomKey)) {
                sender.sendMessage(prefix + ChatColor.RED + "Invalid gem denomination. Use /privodex list to see available options.");
                return true;
            }
            
            // From here on the steps match the money create command; only the note type and the
            // amount formatting differ.
            BanknoteDenomination denomination = gemDenominations.get(denomKey);
            
            // Determine target player
            Player target;
            // Without privodex.create.others, a third argument is ignored and the gem note goes to
            // the sender.
            if (args.length >= 3 && sender.hasPermission("privodex.create.others")) {
                target = getServer().getPlayer(args[2]);
                if (target == null) {
                    sender.sendMessage(prefix + ChatColor.RED + "Player not found.");
                    return true;
                }
            } else {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(prefix + ChatColor.RED + "Console must specify a player name.");
                    return true;
                }
                target = (Player) sender;
            }
            
            // Create the gem note
            ItemStack note = createBanknote(denomKey, denomination, "gem");
            
            // Give it to the player
            if (target.getInventory().firstEmpty() == -1) {
                sender.sendMessage(prefix + ChatColor.RED + "Target player's inventory is full.");
                return true;
            }
            
            target.getInventory().addItem(note);
            if (sender != target) {
                sender.sendMessage(prefix + ChatColor.GREEN + "Created a " + denomKey + " gem note worth " + 
                                  String.format("%.0f", denomination.getValue()) + " gems for " + target.getName() + ".");
            }
            target.sendMessage(prefix + ChatColor.GREEN + "You received a " + denomKey + " gem note worth " + 
                              String.format("%.0f", denomination.getValue()) + " gems.");
            
            return true;
        }
        
        // Any other first argument gets this message instead of the help text.
        sender.sendMessage(prefix + ChatColor.RED + "Unknown command. Type /privodex for help.");
        return true;
    }
    
    /**
     * Builds a fresh single note from a denomination. noteType picks how %amount% is formatted and
     * is stored in the item, where onPlayerInteract uses it to choose between money and gems. The
     * name and lore are for display only; redemption reads only the persistent data written at the
     * end.
     */
    private ItemStack createBanknote(String denominationKey, BanknoteDenomination denomination, String noteType) {
        // Create the base item
        ItemStack note = new ItemStack(denomination.getMaterial());
        ItemMeta meta = note.getItemMeta();
        
        // Set display name, replacing %amount% with the formatted value
        String displayName;
        if ("money".equals(noteType)) {
            // For money, %amount% becomes the economy's formatted string. For gems it becomes the
            // value printed by %.0f, so a 5.0 gem note named "&a%amount% Gems" shows as 5 Gems.
            displayName = denomination.getName().replace("%amount%", economy.format(denomination.getValue()));
        } else {
            displayName = denomination.getName().replace("%amount%", String.format("%.0f", denomination.getValue()));
        }
        meta.setDisplayName(displayName);
        
        // Set lore
        List<String> finalLore = new ArrayList<>();
        // Each lore line gets the same %amount% substitution as the name, and lines without the
        // token are kept as they are.
        for (String line : denomination.getLore()) {
            if ("money".equals(noteType)) {
                finalLore.add(line.replace("%amount%", economy.format(denomination.getValue())));
            } else {
                finalLore.add(line.replace("%amount%", String.format("%.0f", denomination.getValue())));
            }
        }
        
        // Add authentication text at the bottom
        finalLore.add(ChatColor.DARK_GRAY + "Authorized by " + ChatColor.MAGIC + "PrivoDex" + ChatColor.RESET + ChatColor.DARK_GRAY + " Bank");
        // The fixed "Authorized by" line is appended after the configured lore, so it is always
        // the last line.
        meta.setLore(finalLore);
        
        // Add glowing effect if specified
        if (denomination.isGlowing()) {
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        
        // Add custom persistent data
        PersistentDataContainer container = meta.getPersistentDataContainer();
        // These three values are what onPlayerInteract reads: the value per note, the config key
        // used in messages, and the type that picks the payout path.
        container.set(noteValueKey, PersistentDataType.DOUBLE, denomination.getValue());
        container.set(noteDenominationKey, PersistentDataType.STRING, denominationKey);
        container.set(noteTypeKey, PersistentDataType.STRING, noteType);
        
        // The meta is a separate object from the item, so the item keeps these changes only once
        // it is set back.
        note.setItemMeta(meta);
        return note;
    }
    
    /**
     * Builds an 8-character string from 26 capital letters and 10 digits, picking each character
     * independently, so two calls can return the same string.
     */
    private String generateUniqueID() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i < 8; i++) {
            // Math.random() is below 1, so the index runs from 0 to 35 and always falls inside
            // chars.
            int index = (int) (Math.random() * chars.length());
            sb.append(chars.charAt(index));
        }
        
        return sb.toString();
    }
    
    /**
     * Redeems a right-clicked note. It checks the click type and item, reads the value and type
     * from persistent data, cancels the normal use, checks privodex.redeem, pays for the whole
     * held stack, then removes the notes.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only process right-click events
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            // Left clicks and physical actions such as stepping on pressure plates are ignored.
            return;
        }
        
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        
        // Check if item is valid
        if (item == null || !item.hasItemMeta()) {
            // event.getItem() is null when the hand is empty; items without meta cannot carry the
            // note data.
            return;
        }
        
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer container = meta.getPersistentDataContainer();
        
        // Check if this is a banknote
        if (!container.has(noteValueKey, PersistentDataType.DOUBLE)) {
            // An item counts as a note only if it carries the value key, whatever its material,
            // name or lore.
            return;
        }
        
        // Get the value and denomination
        double value = container.get(noteValueKey, PersistentDataType.DOUBLE);
        // A note without a denomination key still redeems, and is called "unknown" in the message.
        String denomination = container.has(noteDenominationKey, PersistentDataType.STRING) 
                              ? container.get(noteDenominationKey, PersistentDataType.STRING) 
                              : "unknown";
        // A note without a type key is paid out as money.
        String noteType = container.has(noteTypeKey, PersistentDataType.STRING)
                         ? container.get(noteTypeKey, PersistentDataType.STRING)
                         : "money";
        
        // Cancel the interaction to prevent placing blocks or using items
        event.setCancelled(true);
        
        // Check permission
        if (!player.hasPermission("privodex.redeem")) {
            // The interaction was already cancelled, so a player without the permission cannot use
            // the note item for its normal action, and it stays in their inventory.
            player.sendMessage(prefix + ChatColor.RED + "You don't have permission to redeem banknotes.");
            return;
        }
        
        // Get the stack size
        int stackSize = item.getAmount();
        // The whole held stack is paid in one click; for example three notes worth 100 each pay
        // 300. For gems the total is cut to an int before it is added, so 3 × 2.5 = 7.5 adds 7
        // gems.
        double totalAmount = value * stackSize;
        
        // Handle redemption based on note type
        if ("money".equals(noteType)) {
            // Add money to the player
            economy.depositPlayer(player, totalAmount);
            
            // The message reports the stack size and the total formatted by the economy.
            player.sendMessage(prefix + ChatColor.GREEN + "You've redeemed " + stackSize + " " + denomination + 
                              " banknote(s) worth " + economy.format(totalAmount) + "!");
        } else if ("gem".equals(noteType)) {
            // Add gems to the player
            gemsManager.addGems(player.getUniqueId(), (int)totalAmount);
            
            // Gem totals are printed by %.0f, which rounds to a whole number.
            player.sendMessage(prefix + ChatColor.GREEN + "You've redeemed " + stackSize + " " + denomination + 
                              " gem note(s) worth " + String.format("%.0f", totalAmount) + " gems!");
        }
        
        // Remove the notes
        player.getInventory().removeItem(item);
    }
    
    /**
     * Prevent crafting with banknotes
     */
    @EventHandler
    public void onCraftItem(CraftItemEvent event) {
        // Check if any banknotes are involved in the crafting
        if (isBanknoteInvolved(event)) {
            // Cancel the event
            event.setCancelled(true);
            
            // Get the player and send them a message
            if (event.getWhoClicked() instanceof Player) {
                // Only players get the message; any other HumanEntity still has the craft
                // cancelled.
                Player player = (Player) event.getWhoClicked();
                player.sendMessage(prefix + ChatColor.RED + "You cannot use banknotes in crafting!");
            }
        }
    }
    
    /**
     * Prevent crafting with banknotes (preview)
     */
    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        // Check if any banknotes are involved in the crafting
        if (isBanknoteInvolved(event)) {
            // Prevent the result from being shown
            event.getInventory().setResult(null);
        }
    }
    
    /**
     * Check if any banknotes are involved in the crafting event
     * @param event The crafting event
     * @return True if a banknote is involved
     */
    private boolean isBanknoteInvolved(CraftItemEvent event) {
        // Check crafting matrix
        for (ItemStack item : event.getInventory().getMatrix()) {
            // Empty grid slots come back as null, which isBanknote treats as "not a note".
            if (isBanknote(item)) {
                return true;
            }
        }
        
        // Check result
        return isBanknote(event.getRecipe().getResult());
    }
    
    /**
     * Check if any banknotes are involved in the crafting event
     * @param event The crafting preparation event
     * @return True if a banknote is involved
     */
    private boolean isBanknoteInvolved(PrepareItemCraftEvent event) {
        // Check crafting matrix
        for (ItemStack item : event.getInventory().getMatrix()) {
            // The preview checks only the grid; clearing the result stops the craft from being
            // shown, and onCraftItem also cancels the craft itself.
            if (isBanknote(item)) {
                return true;
            }
        }
        
        // The result is not checked here
        return false;
    }
    
    /**
     * Check if an item is a banknote
     * @param item The item to check
     * @return True if the item is a banknote
     */
    private boolean isBanknote(ItemStack item) {
        // Null handles empty slots, and items without meta cannot carry the stored value.
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        
        PersistentDataContainer container = item.getItemMeta().getPersistentDataContainer();
        // The same test as in onPlayerInteract: the value key alone marks a note.
        return container.has(noteValueKey, PersistentDataType.DOUBLE);
    }
    
    /**
     * Holds one configured denomination after colour codes are translated. As a non-static inner
     * class, each instance is tied to the plugin instance that built it in loadConfig.
     */
    public class BanknoteDenomination {
        private final String name;
        private final Material material;
        private final List<String> lore;
        private final double value;
        private final boolean glowing;
        
        /**
         * The lore list is stored as the reference passed in, which is the list loadConfig built
         * for this entry.
         */
        public BanknoteDenomination(String name, Material material, List<String> lore, double value, boolean glowing) {
            this.name = name;
            this.material = material;
            this.lore = lore;
            this.value = value;
            this.glowing = glowing;
        }
        
        public String getName() {
            return name;
        }
        
        public Material getMaterial() {
            return material;
        }
        
        /**
         * Returns the stored list itself; createBanknote only reads it and builds its own list for
         * the item.
         */
        public List<String> getLore() {
            return lore;
        }
        
        /**
         * The amount one note is worth, in money or in gems depending on which map holds the
         * denomination.
         */
        public double getValue() {
            return value;
        }
        
        public boolean isGlowing() {
            return glowing;
        }
    }
}
