// Stand-in for Minecraft's Item: its registry holder, description id and default components.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class Item {
    private final DataComponentMap components = new DataComponentMap();

    public DataComponentMap components() { return components; }

    public Holder.Reference<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(this); }

    public String getDescriptionId() {
        // Rebuilt from the registry key on every call, while Minecraft fixes it when the item is
        // built.
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return (this instanceof BlockItem ? "block." : "item.") + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
