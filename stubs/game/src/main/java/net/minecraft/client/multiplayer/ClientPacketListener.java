// Stand-in for Minecraft's ClientPacketListener: commands and packets to the integrated server as the player, and
// the command tree the server sent (only the nodes whose requirement passes for this player).
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.RootCommandNode;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundChangeGameModePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final Connection connection = new Connection();

    public ClientPacketListener(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public Connection getConnection() { return connection; }

    public void sendCommand(String command) {
        server.getCommands().performPrefixedCommand(server.createCommandSource(player), command);
    }

    public void sendChat(String message) {
        server.broadcast(net.minecraft.network.chat.Component.literal("<" + player.getName() + "> " + message));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public CommandDispatcher<SharedSuggestionProvider> getCommands() {
        var source = server.createCommandSource(player);
        RootCommandNode filtered = (RootCommandNode) server.getCommands().getDispatcher().getRoot().copyWithout(node -> node.canUse(source));
        return new CommandDispatcher<>(filtered);
    }

    public void send(Packet packet) {
        server.report("packet " + packet);
        if (packet instanceof ServerboundChangeGameModePacket change && player.isOperator()) player.setGameMode(change.mode());
    }
}
