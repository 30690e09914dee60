// Stands in for LabyMod's theme config: the button colour setting.
package net.labymod.api.client.gui.screen.theme;

import net.labymod.api.configuration.loader.property.ConfigProperty;
import net.labymod.api.util.Color;

public final class ThemeConfig {
    private final ConfigProperty<Color> buttonColor = new ConfigProperty<>(Color.of(0x1EE4E6E9));

    public ConfigProperty<Color> buttonColor() { return buttonColor; }
}
