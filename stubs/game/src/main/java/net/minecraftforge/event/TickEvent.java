// Stand-in for Forge's TickEvent: the client tick, posted every game tick.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.EventBus;

public abstract class TickEvent {
    public abstract static class ClientTickEvent extends TickEvent {
        public static final class Post extends ClientTickEvent {
            public static final EventBus<Post> BUS = new EventBus<>();
        }
    }
}
