// Stand-in for Minecraft's Connection: here disconnecting leaves the world.
package net.minecraft.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Connection {
    public void disconnect(Component reason) { Minecraft.getInstance().disconnect(reason); }
}
