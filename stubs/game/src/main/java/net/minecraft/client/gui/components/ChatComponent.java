// Stand-in for Minecraft's ChatComponent: keeps and reports the chat lines.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> lines = new ArrayList<>();

    public void addMessage(Component message) {
        // Lines pile up without limit in this stub, while Minecraft's chat drops its oldest lines
        // past a fixed maximum.
        lines.add(message);
        String color = message.getStyle().getColor() == null ? "" : " [" + message.getStyle() + "]";
        Minecraft.getInstance().report("chat: " + message.getString() + color);
    }

    public List<Component> lines() { return lines; }
}
