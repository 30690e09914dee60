// Stands in for LabyMod's ActivityInitializeEvent: fired when an activity (a LabyMod screen) has been initialized.
package net.labymod.api.event.client.gui.screen;

import net.labymod.api.client.gui.screen.activity.Activity;
import net.labymod.api.event.Event;

public final class ActivityInitializeEvent implements Event {
    private final Activity activity;

    public ActivityInitializeEvent(Activity activity) { this.activity = activity; }

    public Activity activity() { return activity; }
}
