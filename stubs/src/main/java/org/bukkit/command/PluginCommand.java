package org.bukkit.command;

/**
 * Stand-in for Bukkit's PluginCommand: a command from plugin.yml, run by its executor, else by its
 * plugin.
 */
public class PluginCommand extends Command {
    private final CommandExecutor plugin;
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage, CommandExecutor plugin) {
        super(name);
        this.usage = usage;
        this.plugin = plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public String getUsage() {
        return usage;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return (executor != null ? executor : plugin).onCommand(sender, this, label, args);
    }
}
