// Stands in for LabyMod's MainMenuButtonsWidget: the main menu's buttons, added when it initializes.
package net.labymod.core.client.gui.screen.widget.widgets.title.ui;

import net.labymod.api.client.component.Component;
import net.labymod.api.client.gui.screen.widget.AbstractWidget;
import net.labymod.api.client.gui.screen.widget.action.Pressable;
import net.labymod.api.client.gui.screen.widget.widgets.input.ButtonWidget;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.OptionsScreen;

/**
 * Builds only three buttons; LabyMod's also offers multiplayer.
 */
public final class MainMenuButtonsWidget extends AbstractWidget {
    @Override
    public void initialize() {
        Minecraft mc = Minecraft.getInstance();
        // Reports a hint instead of opening world selection.
        button("singleplayer", "Singleplayer", () -> mc.report("use the 'join' action to play a world"));
        button("options", "Options...", () -> mc.setScreen(new OptionsScreen(mc.screen, mc.options, false)));
        button("quit", "Quit Game", mc::stop);
        super.initialize();
    }

    private void button(String id, String text, Pressable pressable) {
        ButtonWidget button = ButtonWidget.component(Component.text(text), pressable);
        button.addId(id);
        addChild(button);
    }
}
