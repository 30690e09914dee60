// Stands in for LabyMod's Window: the activities (LabyMod's screens) that are open.
package net.labymod.api.client.gui.window;

import java.util.ArrayList;
import java.util.List;

import net.labymod.api.client.gui.screen.activity.Activity;

public final class Window {
    private final List<Activity> openActivities = new ArrayList<>();

    public List<Activity> getOpenActivities() { return openActivities; }
}
