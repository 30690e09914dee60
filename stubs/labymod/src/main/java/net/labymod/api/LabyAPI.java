// Stands in for LabyMod's LabyAPI: the theme service, the event bus and LabyMod's view of the Minecraft client.
package net.labymod.api;

import net.labymod.api.client.Minecraft;
import net.labymod.api.client.gui.screen.theme.ThemeService;
import net.labymod.api.event.EventBus;

public final class LabyAPI {
    private final ThemeService themeService = new ThemeService();
    private final EventBus eventBus = new EventBus();
    private final Minecraft minecraft = new Minecraft();

    public ThemeService themeService() { return themeService; }

    public EventBus eventBus() { return eventBus; }

    public Minecraft minecraft() { return minecraft; }
}
