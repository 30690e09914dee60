// Stand-in for Minecraft's ChatScreen: an input line; Enter sends it as chat or, with "/", as a command.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final String initial;
    private EditBox input;

    public ChatScreen(String initial, boolean isDraft) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = addRenderableWidget(new EditBox(font, 4, height - 12, width - 4, 12, Component.translatable("chat.editBox")));
        input.setMaxLength(256);
        input.setBordered(false);
        input.setValue(initial);
        setFocused(input);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == InputConstants.KEY_RETURN) {
            String text = input.getValue().trim();
            // Unlike Minecraft, the sent text is not added to the chat history that the up and
            // down keys recall.
            if (minecraft.player != null && !text.isEmpty()) {
                if (text.startsWith("/")) minecraft.player.connection.sendCommand(text.substring(1));
                else minecraft.player.connection.sendChat(text);
            }
            minecraft.setScreen(null);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
