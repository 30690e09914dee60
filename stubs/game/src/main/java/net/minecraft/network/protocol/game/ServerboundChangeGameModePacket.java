// Stand-in for Minecraft's ServerboundChangeGameModePacket (what F3+F4 sends).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.GameType;

public record ServerboundChangeGameModePacket(GameType mode) implements Packet {}
