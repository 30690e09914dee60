// Stand-in for Minecraft's LayoutSettings: padding around a layout cell.
package net.minecraft.client.gui.layouts;

public class LayoutSettings {
    public int paddingTop;

    public static LayoutSettings defaults() { return new LayoutSettings(); }

    public LayoutSettings paddingTop(int padding) {
        this.paddingTop = padding;
        return this;
    }
}
