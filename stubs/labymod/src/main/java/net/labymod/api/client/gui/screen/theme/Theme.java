// Stands in for LabyMod's Theme: its id and its config.
package net.labymod.api.client.gui.screen.theme;

public final class Theme {
    private final String id;
    private final ThemeConfig config = new ThemeConfig();

    Theme(String id) { this.id = id; }

    public String getId() { return id; }

    public ThemeConfig getOrLoadThemeConfig() { return config; }
}
