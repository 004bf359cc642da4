package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for a Bukkit player: an op has every permission, other players those that plugin.yml
 * gives by default, less any denied at the console. The UUID comes from the name, as on an
 * offline-mode server.
 */
public class Player implements CommandSender {
    private final String name;
    private final Server server;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<String> denied = new HashSet<>();
    private boolean op;

    public Player(String name, Server server) {
        this.name = name;
        this.server = server;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void deny(String permission) {
        denied.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        return !denied.contains(permission) && (op || server.isDefaultPermission(permission));
    }

    @Override
    public void sendMessage(String message) {
        server.print(name + " > " + message);
    }
}
