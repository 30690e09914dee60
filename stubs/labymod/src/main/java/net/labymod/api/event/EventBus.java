// Stands in for LabyMod's EventBus: fires an event to each registered subscribe method of its type, in order of
// registration; a listener that throws is reported and the others still run, as LabyMod logs and goes on.
package net.labymod.api.event;

import net.labymod.api.event.method.SubscribeMethod;
import net.labymod.api.event.method.SubscribeMethodRegistry;
import net.minecraft.client.Minecraft;

public final class EventBus {
    private final SubscribeMethodRegistry registry = new SubscribeMethodRegistry();

    public SubscribeMethodRegistry registry() { return registry; }

    public <E extends Event> E fire(E event) {
        for (SubscribeMethod method : registry.methods()) {
            if (!method.getEventType().isInstance(event)) continue;
            try {
                method.invoke(event);
            } catch (Throwable e) {
                Minecraft.getInstance().report("laby event listener " + method + " failed: " + e);
            }
        }
        return event;
    }
}
