// Stand-in for Minecraft's Gui (the HUD): chat and the overlay message.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() { return chat; }

    public void setOverlayMessage(Component message, boolean animate) { Minecraft.getInstance().report("overlay: " + message.getString()); }
}
