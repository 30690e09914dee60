// Stands in for LabyMod's subscribe-method registry: the listeners the event bus delivers to.
package net.labymod.api.event.method;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SubscribeMethodRegistry {
    private final List<SubscribeMethod> methods = new CopyOnWriteArrayList<>();

    public void register(SubscribeMethod method) { methods.add(method); }

    public List<SubscribeMethod> methods() { return methods; }
}
