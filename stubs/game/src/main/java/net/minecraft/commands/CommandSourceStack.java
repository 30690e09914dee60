// Stand-in for Minecraft's CommandSourceStack: who runs a command, with which permissions.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final PermissionSet permissions;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, PermissionSet permissions) {
        this.server = server;
        this.player = player;
        this.permissions = permissions;
    }

    public MinecraftServer getServer() { return server; }

    public PermissionSet permissions() { return permissions; }

    public CommandSourceStack withMaximumPermission(PermissionSet max) {
        return max.level() > permissions.level() ? new CommandSourceStack(server, player, max) : this;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public ServerPlayer getPlayer() { return player; }

    public String getTextName() { return player != null ? player.getName() : "Server"; }

    public void sendSystemMessage(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else server.report("console: " + message.getString());
    }

    /**
     * Takes the message itself and always sends it, unlike Minecraft, which takes a supplier and a
     * flag for also informing operators.
     */
    public void sendSuccess(Component message) { sendSystemMessage(message); }

    public void sendFailure(Component message) { sendSystemMessage(message.copy().withStyle(ChatFormatting.RED)); }
}
