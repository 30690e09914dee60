// Stands in for LabyMod's view of the Minecraft client: its window with the open activities.
package net.labymod.api.client;

import net.labymod.api.client.gui.window.Window;

public final class Minecraft {
    private final Window window = new Window();

    public Window minecraftWindow() { return window; }
}
