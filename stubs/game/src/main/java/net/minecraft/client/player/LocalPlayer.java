// Stand-in for Minecraft's LocalPlayer: the client's player, its connection and its permission level.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private final PermissionSet permissions;

    public LocalPlayer(ClientPacketListener connection, PermissionSet permissions) {
        this.connection = connection;
        this.permissions = permissions;
    }

    public PermissionSet permissions() { return permissions; }

    /** Shows a line in the chat. */
    public void sendSystemMessage(Component message) { Minecraft.getInstance().gui.getChat().addMessage(message); }
}
