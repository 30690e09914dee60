// Stand-in for Minecraft's MouseButtonEvent: position, button and modifiers.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) implements InputWithModifiers {
    public int button() { return buttonInfo.button(); }

    @Override
    public int modifiers() { return buttonInfo.modifiers(); }
}
