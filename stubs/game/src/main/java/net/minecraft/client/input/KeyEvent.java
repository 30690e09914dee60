// Stand-in for Minecraft's KeyEvent.
package net.minecraft.client.input;

import com.mojang.blaze3d.platform.InputConstants;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    public boolean isSelection() { return key == InputConstants.KEY_SPACE || key == InputConstants.KEY_RETURN; }

    public boolean isEscape() { return key == InputConstants.KEY_ESCAPE; }

    public boolean isConfirmation() { return key == InputConstants.KEY_RETURN; }
}
