// Stands in for LabyMod's SubscribeMethod: one listener of one event type.
package net.labymod.api.event.method;

import net.labymod.api.event.Event;

public interface SubscribeMethod {
    Class<?> getEventType();

    void invoke(Event event) throws Throwable;
}
