/*
 * Bukkit's real Server is an interface that server software implements. This stub is a class with
 * its own console loop, a single world and a fixed plugin load order.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Bukkit game server, driven by console lines. It creates the world "world", loads
 * the Vault and PlaceholderAPI stand-ins (unless named after --without), then the plugin that
 * plugin.yml on the classpath names, with its data folder in plugins/&lt;name&gt;/.
 * Console lines: join, op, deny, as, inv, give, click, craft, pickup, balance, papi, stop; any
 * other line is a command run by the console.
 */
public class Server {
    private final File directory;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final World world;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("CONSOLE > " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /**
     * Plugins load in a fixed order here: Vault, PlaceholderAPI, then the plugin.yml main class.
     * Bukkit itself orders loading by each plugin's depend and softdepend entries.
     */
    public Server(File directory, PrintStream out, List<String> without) throws Exception {
        this.directory = directory;
        this.out = out;
        this.world = new World("world", this);
        Bukkit.setServer(this);
        if (!without.contains("Vault")) {
            load(new Vault(), new PluginDescriptionFile("Vault", "1.0", Vault.class.getName()));
        }
        if (!without.contains("PlaceholderAPI")) {
            load(new PlaceholderAPIPlugin(),
                    new PluginDescriptionFile("PlaceholderAPI", "1.0", PlaceholderAPIPlugin.class.getName()));
        }
        PluginDescriptionFile description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        load((JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance(), description);
    }

    private void load(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, new File(directory, "plugins/" + description.getName()));
        description.getPermissions().forEach((permission, value) -> {
            if (value instanceof Map<?, ?> map && "true".equals(String.valueOf(map.get("default")))) {
                defaultPermissions.add(permission);
            }
        });
        print("Enabling " + description.getName() + " v" + description.getVersion());
        pluginManager.enablePlugin(plugin);
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Server server = new Server(new File("."), out, Arrays.asList(args));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.console(line)) {
            // Each line has been handled.
        }
        server.stop();
    }

    /**
     * Handles one console line; false once it asks the server to stop.
     */
    public boolean console(String line) {
        String[] words = line.trim().split("\\s+", 3);
        try {
            Player player = words.length > 1 ? getPlayer(words[1]) : null;
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> {
                    players.put(words[1].toLowerCase(Locale.ROOT), new Player(words[1], this));
                    print(words[1] + " joined the game");
                }
                case "op" -> player.setOp(true);
                case "deny" -> player.deny(words[2]);
                case "as" -> dispatch(player, words[2]);
                case "inv" -> {
                    for (int slot = 0; slot < PlayerInventory.SIZE; slot++) {
                        if (player.getInventory().getItem(slot) != null) {
                            print(player.getName() + " slot " + slot + ": " + player.getInventory().getItem(slot));
                        }
                    }
                }
                case "give" -> {
                    String[] item = words[2].split("\\s+");
                    player.getInventory().addItem(new ItemStack(Material.getMaterial(item[0].toUpperCase(Locale.ROOT)),
                            item.length > 1 ? Integer.parseInt(item[1]) : 1));
                }
                case "click" -> pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                        player.getInventory().getItem(Integer.parseInt(words[2]))));
                case "craft" -> craft(player, new ItemStack(player.getInventory().getItem(Integer.parseInt(words[2]))));
                case "pickup" -> {
                    List<ItemStack> left = new ArrayList<>();
                    for (ItemStack item : world.getDrops()) {
                        left.addAll(player.getInventory().addItem(item).values());
                    }
                    world.getDrops().clear();
                    world.getDrops().addAll(left);
                }
                case "balance" -> {
                    Economy economy = servicesManager.getRegistration(Economy.class).getProvider();
                    print(player.getName() + " balance: " + economy.format(economy.getBalance(player)));
                }
                case "papi" -> print(((PlaceholderAPIPlugin) pluginManager.getPlugin("PlaceholderAPI"))
                        .setPlaceholders(player, words[2]));
                default -> dispatch(console, line.trim());
            }
        } catch (RuntimeException e) {
            print("Error in '" + line + "': " + e);
        }
        return true;
    }

    /**
     * Puts the stack in a crafting grid: the preview, then a click on the result slot.
     */
    private void craft(Player player, ItemStack stack) {
        ItemStack result = new ItemStack(stack.getType());
        Recipe recipe = () -> result;
        CraftingInventory grid = new CraftingInventory(new ItemStack[] {stack}, result);
        pluginManager.callEvent(new PrepareItemCraftEvent(grid));
        print("Crafting result shown: " + (grid.getResult() == null ? "none" : grid.getResult()));
        CraftItemEvent event = new CraftItemEvent(grid, recipe, player);
        pluginManager.callEvent(event);
        print(event.isCancelled() ? "Craft cancelled" : "Craft went through");
    }

    /**
     * Runs a command line for a sender through the enabled plugin that declares the command.
     */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] args = commandLine.split("\\s+");
        String label = args[0].toLowerCase(Locale.ROOT);
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null && plugin.isEnabled()) {
                if (!command.execute(sender, label, Arrays.copyOfRange(args, 1, args.length))) {
                    sender.sendMessage(command.getUsage().replace("<command>", label));
                }
                return;
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    /**
     * Disables the plugins, the last loaded first.
     */
    public void stop() {
        List<JavaPlugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        for (int i = plugins.size() - 1; i >= 0; i--) {
            pluginManager.disablePlugin(plugins.get(i));
        }
        print("Server stopped");
    }

    public void print(String text) {
        out.println(text);
    }

    public boolean isDefaultPermission(String permission) {
        return defaultPermissions.contains(permission);
    }

    /**
     * This stub finds only an exact name, in any case. Bukkit's getPlayer(String) also matches an
     * online player whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Only the one world named "world" exists in this stub. Bukkit looks the name up among all
     * loaded worlds.
     */
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }
}
