// Stand-in for Minecraft's server (integrated or dedicated): its players, its commands, and a report of what it did.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
    private final Commands commands = new Commands();
    /**
     * Players are keyed by name, so adding one whose name is taken replaces the earlier player,
     * while Minecraft's player list keys players by UUID.
     */
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Consumer<String> reporter;

    public MinecraftServer(Consumer<String> reporter) { this.reporter = reporter; }

    public Commands getCommands() { return commands; }

    public void report(String line) { reporter.accept("[server] " + line); }

    public void addPlayer(ServerPlayer player) { players.put(player.getName(), player); }

    public void removePlayer(String name) { players.remove(name); }

    public ServerPlayer getPlayer(String name) { return players.get(name); }

    public List<String> getPlayerNames() { return new ArrayList<>(players.keySet()); }

    public void broadcast(Component message) {
        report("chat: " + message.getString());
        for (ServerPlayer player : players.values()) player.sendSystemMessage(message);
    }

    public CommandSourceStack createCommandSource(ServerPlayer player) {
        return new CommandSourceStack(this, player, player.permissions());
    }
}
