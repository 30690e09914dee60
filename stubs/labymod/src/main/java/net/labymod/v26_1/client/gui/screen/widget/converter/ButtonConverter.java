// Stands in for LabyMod's ButtonConverter (Minecraft 26.1): makes a LabyMod ButtonWidget of a vanilla button.
package net.labymod.v26_1.client.gui.screen.widget.converter;

import net.labymod.api.client.component.Component;
import net.labymod.api.client.gui.screen.widget.widgets.input.ButtonWidget;
import net.minecraft.client.gui.components.AbstractButton;

public class ButtonConverter {
    public ButtonWidget createDefault(AbstractButton button) {
        return ButtonWidget.component(Component.text(button.getMessage().getString()), null);
    }
}
