// Stand-in for Minecraft's ItemStack: an item, a count, and components over the item's defaults.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private final int count;
    private final DataComponentMap components;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this(item, count, item == null ? new DataComponentMap() : item.components().copy());
    }

    private ItemStack(Item item, int count, DataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public boolean is(Item other) { return getItem() == other; }

    public boolean has(DataComponentType<?> type) { return components.has(type); }

    public <T> T get(DataComponentType<T> type) { return components.get(type); }

    public <T> T set(DataComponentType<T> type, T value) {
        T old = components.get(type);
        components.set(type, value);
        return old;
    }

    public Component getHoverName() {
        // Only the item name component is read here, while Minecraft checks a custom name first.
        Component name = components.get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName();
    }

    public ItemStack copy() {
        // Copies even an empty stack, where Minecraft's copy returns EMPTY.
        return new ItemStack(item, count, components.copy());
    }
}
