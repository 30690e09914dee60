// Stand-in for Forge's per-event EventBus: listeners added by mods run when the game posts the event.
package net.minecraftforge.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventBus<E> {
    private final List<Consumer<E>> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Consumer<E> listener) { listeners.add(listener); }

    public void post(E event) {
        for (Consumer<E> listener : listeners) listener.accept(event);
    }
}
