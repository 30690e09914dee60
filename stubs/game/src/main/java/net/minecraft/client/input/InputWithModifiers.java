// Stand-in for Minecraft's InputWithModifiers: a key or mouse input with its modifier bits.
package net.minecraft.client.input;

import com.mojang.blaze3d.platform.InputConstants;

public interface InputWithModifiers {
    int modifiers();

    default boolean hasShiftDown() { return (modifiers() & InputConstants.MOD_SHIFT) != 0; }

    default boolean hasControlDown() { return (modifiers() & InputConstants.MOD_CONTROL) != 0; }
}
