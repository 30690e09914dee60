// Stands in for LabyMod's ButtonWidget: a button with a text and/or an icon, a hover text and a press action.
package net.labymod.api.client.gui.screen.widget.widgets.input;

import net.labymod.api.client.component.Component;
import net.labymod.api.client.gui.icon.Icon;
import net.labymod.api.client.gui.screen.widget.AbstractWidget;
import net.labymod.api.client.gui.screen.widget.action.Pressable;

public class ButtonWidget extends AbstractWidget {
    private final Component text;
    private final Pressable pressable;
    private Icon icon;
    private Component hoverComponent;

    protected ButtonWidget(Component text, Icon icon, Pressable pressable) {
        this.text = text;
        this.icon = icon;
        this.pressable = pressable;
    }

    public static ButtonWidget component(Component text, Pressable pressable) { return new ButtonWidget(text, null, pressable); }

    public static ButtonWidget icon(Icon icon, Pressable pressable) { return new ButtonWidget(null, icon, pressable); }

    public void updateIcon(Icon icon) { this.icon = icon; }

    public Icon icon() { return icon; }

    public Component text() { return text; }

    public void setHoverComponent(Component hoverComponent) { this.hoverComponent = hoverComponent; }

    public Component getHoverComponent() { return hoverComponent; }

    public void press() {
        if (pressable != null) pressable.press();
    }
}
