// Stand-in for Minecraft's Holder: a registry entry's value and key.
package net.minecraft.core;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.resources.Identifier;

public interface Holder<T> {
    T value();

    final class Reference<T> implements Holder<T> {
        private final Identifier key;
        private final T value;
        private DataComponentMap components;

        public Reference(Identifier key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() { return value; }

        /**
         * Gives an Identifier, where Minecraft's Reference.key() gives a ResourceKey.
         */
        public Identifier key() { return key; }

        public DataComponentMap components() {
            if (components == null) throw new IllegalStateException("Components not bound yet: " + key);
            return components;
        }

        public void bindComponents(DataComponentMap components) { this.components = components; }
    }
}
