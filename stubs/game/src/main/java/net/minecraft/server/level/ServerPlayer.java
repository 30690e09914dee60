// Stand-in for Minecraft's ServerPlayer: name, operator status, game mode, and the messages sent to it.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.GameType;

public class ServerPlayer {
    private final String name;
    private final boolean operator;
    private final Consumer<Component> inbox;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(String name, boolean operator, Consumer<Component> inbox) {
        this.name = name;
        this.operator = operator;
        this.inbox = inbox;
    }

    public String getName() { return name; }

    public boolean isOperator() { return operator; }

    public PermissionSet permissions() { return operator ? PermissionSet.forLevel(2) : PermissionSet.NO_PERMISSIONS; }

    public void setGameMode(GameType type) {
        gameMode = type;
        // Sends a literal English notice on every call, even when the mode is unchanged, while
        // Minecraft's setGameMode sends no such message.
        sendSystemMessage(Component.literal("Your game mode has been updated to " + type.getName()));
    }

    public void sendSystemMessage(Component message) { inbox.accept(message); }
}
