// Stand-in for Minecraft's BuiltInRegistries: the items and sound events of the stand-in game.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static {
        Items.bootstrap();
        SoundEvents.bootstrap();
    }

    private BuiltInRegistries() {}
}
