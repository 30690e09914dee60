// Stands in for LabyMod's ThemeService: the current theme ("fancy" by default, as in LabyMod), chosen for the run.
package net.labymod.api.client.gui.screen.theme;

import java.util.HashMap;
import java.util.Map;

public final class ThemeService {
    private final Map<String, Theme> themes = new HashMap<>();
    private Theme current = select("fancy");

    public Theme currentTheme() { return current; }

    public Theme select(String id) {
        current = themes.computeIfAbsent(id, Theme::new);
        return current;
    }
}
