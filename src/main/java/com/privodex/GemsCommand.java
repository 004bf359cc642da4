/*
 * Handles the /gems command: with no arguments a player sees their own balance, and otherwise the
 * first argument selects help, check, give, take or set. Each admin subcommand runs the same
 * guards in order: permission, argument count, online target lookup, then amount parsing. It stops
 * at the first failure with a message. All balance reads and writes go through the shared
 * GemsManager, which only changes its in-memory map here, so writing to disk is left to that
 * manager's save calls.
 */
package com.privodex;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GemsCommand implements CommandExecutor {
    
    private final PrivoDex plugin;
    private final GemsManager gemsManager;
    /**
     * Colour-translated once at construction, so a changed messages.prefix in the config only
     * takes effect when a new GemsCommand is built.
     */
    private final String prefix;
    
    public GemsCommand(PrivoDex plugin, GemsManager gemsManager) {
        this.plugin = plugin;
        this.gemsManager = gemsManager;
        // The '&' codes are turned into Minecraft colour codes, and the built-in default is used
        // when the config has no messages.prefix key.
        this.prefix = ChatColor.translateAlternateColorCodes('&', 
            plugin.getConfig().getString("messages.prefix", "&8[&ePrivoDex&8] &r"));
    }
    
    /**
     * Every branch returns true, so Bukkit never falls back to printing the command's usage text
     * from the plugin description.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Bare /gems needs no permission, but it needs a Player, because the manager keys balances
        // by the player's UUID.
        if (args.length == 0) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                int gems = gemsManager.getGems(player);
                sender.sendMessage(prefix + ChatColor.GREEN + "You have " + 
                    ChatColor.BOLD + gems + ChatColor.GREEN + " gems.");
            } else {
                sender.sendMessage(prefix + ChatColor.RED + 
                    "Console cannot check gem balance.");
            }
            return true;
        }
        
        // Lower-cased so that GIVE or Give reach the same branch as give.
        String subCommand = args[0].toLowerCase();
        
        // Help lists every subcommand whatever permissions the sender holds; the checks happen
        // only when a subcommand is actually run.
        if (subCommand.equals("help")) {
            sender.sendMessage(prefix + ChatColor.YELLOW + "Gems Commands:");
            sender.sendMessage(ChatColor.GOLD + "/gems" + ChatColor.GRAY + " - View your gems balance");
            sender.sendMessage(ChatColor.GOLD + "/gems give <player> <amount>" + ChatColor.GRAY + " - Give gems to a player");
            sender.sendMessage(ChatColor.GOLD + "/gems take <player> <amount>" + ChatColor.GRAY + " - Take gems from a player");
            sender.sendMessage(ChatColor.GOLD + "/gems set <player> <amount>" + ChatColor.GRAY + " - Set a player's gems balance");
            sender.sendMessage(ChatColor.GOLD + "/gems check <player>" + ChatColor.GRAY + " - Check another player's gems balance");
            return true;
        }
        
        if (subCommand.equals("check")) {
            if (!sender.hasPermission("privodex.gems.check")) {
                sender.sendMessage(prefix + ChatColor.RED + "You don't have permission to check other players' gems.");
                return true;
            }
            
            // The target name is args[1], so 'check' alone must be turned away before indexing it.
            if (args.length < 2) {
                sender.sendMessage(prefix + ChatColor.RED + "Usage: /gems check <player>");
                return true;
            }
            
            // Bukkit.getPlayer resolves only online players, so offline players cannot be checked,
            // given, taken from or set through this command.
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(prefix + ChatColor.RED + "Player not found.");
                return true;
            }
            
            int gems = gemsManager.getGems(target);
            sender.sendMessage(prefix + ChatColor.GREEN + target.getName() + " has " + 
                ChatColor.BOLD + gems + ChatColor.GREEN + " gems.");
            return true;
        }
        
        if (subCommand.equals("give")) {
            if (!sender.hasPermission("privodex.gems.give")) {
                sender.sendMessage(prefix + ChatColor.RED + "You don't have permission to give gems.");
                return true;
            }
            
            // Give needs both a name and an amount, so at least three arguments.
            if (args.length < 3) {
                sender.sendMessage(prefix + ChatColor.RED + "Usage: /gems give <player> <amount>");
                return true;
            }
            
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(prefix + ChatColor.RED + "Player not found.");
                return true;
            }
            
            int amount;
            try {
                // Non-numeric text and values outside the int range, such as 3000000000, both
                // throw NumberFormatException and end in 'Invalid amount'. Zero and negatives
                // parse fine and are refused by the check below.
                amount = Integer.parseInt(args[2]);
                if (amount <= 0) {
                    sender.sendMessage(prefix + ChatColor.RED + "Amount must be positive.");
                    return true;
                }
            } catch (NumberFormatException e) {
                sender.sendMessage(prefix + ChatColor.RED + "Invalid amount.");
                return true;
            }
            
            gemsManager.addGems(target, amount);
            sender.sendMessage(prefix + ChatColor.GREEN + "Gave " + amount + " gems to " + target.getName() + ".");
            
            // The target is told after the sender is, and the message names the sender by getName.
            target.sendMessage(prefix + ChatColor.GREEN + "You received " + amount + " gems from " + sender.getName() + ".");
            return true;
        }
        
        if (subCommand.equals("take")) {
            if (!sender.hasPermission("privodex.gems.take")) {
                sender.sendMessage(prefix + ChatColor.RED + "You don't have permission to take gems.");
                return true;
            }
            
            if (args.length < 3) {
                sender.sendMessage(prefix + ChatColor.RED + "Usage: /gems take <player> <amount>");
                return true;
            }
            
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(prefix + ChatColor.RED + "Player not found.");
                return true;
            }
            
            int amount;
            try {
                amount = Integer.parseInt(args[2]);
                if (amount <= 0) {
                    sender.sendMessage(prefix + ChatColor.RED + "Amount must be positive.");
                    return true;
                }
            } catch (NumberFormatException e) {
                sender.sendMessage(prefix + ChatColor.RED + "Invalid amount.");
                return true;
            }
            
            // removeGems leaves the balance untouched and returns false when the balance is
            // smaller than the amount. A balance of 5 with take 10 is refused and stays 5, while
            // take 5 leaves 0.
            if (!gemsManager.removeGems(target, amount)) {
                sender.sendMessage(prefix + ChatColor.RED + "Player doesn't have enough gems.");
                return true;
            }
            
            // Both messages are only sent after a removal that actually happened.
            sender.sendMessage(prefix + ChatColor.GREEN + "Took " + amount + " gems from " + target.getName() + ".");
            target.sendMessage(prefix + ChatColor.RED + amount + " gems were taken from you by " + sender.getName() + ".");
            return true;
        }
        
        if (subCommand.equals("set")) {
            if (!sender.hasPermission("privodex.gems.set")) {
                sender.sendMessage(prefix + ChatColor.RED + "You don't have permission to set gems.");
                return true;
            }
            
            if (args.length < 3) {
                sender.sendMessage(prefix + ChatColor.RED + "Usage: /gems set <player> <amount>");
                return true;
            }
            
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(prefix + ChatColor.RED + "Player not found.");
                return true;
            }
            
            int amount;
            try {
                amount = Integer.parseInt(args[2]);
                // Unlike give and take, zero is accepted here, so set is the way to clear a
                // balance to 0.
                if (amount < 0) {
                    sender.sendMessage(prefix + ChatColor.RED + "Amount cannot be negative.");
                    return true;
                }
            } catch (NumberFormatException e) {
                sender.sendMessage(prefix + ChatColor.RED + "Invalid amount.");
                return true;
            }
            
            // Replaces the balance outright instead of adding to it.
            gemsManager.setGems(target, amount);
            sender.sendMessage(prefix + ChatColor.GREEN + "Set " + target.getName() + "'s gems to " + amount + ".");
            target.sendMessage(prefix + ChatColor.YELLOW + "Your gems balance was set to " + amount + " by " + sender.getName() + ".");
            return true;
        }
        
        // Any other first argument, including a misspelled subcommand, ends here.
        sender.sendMessage(prefix + ChatColor.RED + "Unknown command. Type /gems help for help.");
        return true;
    }
}
