// Stand-in for Minecraft's LinearLayout: children in a row (or column) with spacing.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public class LinearLayout implements LayoutElement {
    private final boolean horizontal;
    private final List<LayoutElement> children = new ArrayList<>();
    private int x, y, spacing;

    private LinearLayout(boolean horizontal) { this.horizontal = horizontal; }

    public static LinearLayout horizontal() { return new LinearLayout(true); }

    public static LinearLayout vertical() { return new LinearLayout(false); }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public <T extends LayoutElement> T addChild(T child) {
        children.add(child);
        return child;
    }

    public void arrangeElements() {
        int offset = 0;
        for (LayoutElement child : children) {
            if (child instanceof LinearLayout l) l.arrangeElements();
            child.setPosition(horizontal ? x + offset : x, horizontal ? y : y + offset);
            offset += (horizontal ? child.getWidth() : child.getHeight()) + spacing;
        }
    }

    @Override public void setX(int x) { this.x = x; arrangeElements(); }

    @Override public void setY(int y) { this.y = y; arrangeElements(); }

    @Override public int getX() { return x; }

    @Override public int getY() { return y; }

    @Override
    public int getWidth() {
        int sum = 0, max = 0;
        for (LayoutElement c : children) { sum += c.getWidth() + spacing; max = Math.max(max, c.getWidth()); }
        return horizontal ? Math.max(0, sum - spacing) : max;
    }

    @Override
    public int getHeight() {
        int sum = 0, max = 0;
        for (LayoutElement c : children) { sum += c.getHeight() + spacing; max = Math.max(max, c.getHeight()); }
        return horizontal ? max : Math.max(0, sum - spacing);
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        for (LayoutElement child : children) child.visitWidgets(visitor);
    }
}
