// Stand-in for Minecraft's LightBlock: the light item carries its light level.
package net.minecraft.world.level.block;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public final class LightBlock {
    public static final DataComponentType<Integer> LEVEL = new DataComponentType<>("block_state.level");

    private LightBlock() {}

    public static ItemStack setLightOnStack(ItemStack stack, int level) {
        stack.set(LEVEL, level);
        return stack;
    }
}
