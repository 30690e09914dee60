// Stand-in for Minecraft's GridLayout: cells in rows of N columns; a child may span columns.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public class GridLayout implements LayoutElement {
    private record Cell(LayoutElement element, int row, int column, int colspan, LayoutSettings settings) {}

    private final List<Cell> cells = new ArrayList<>();
    private int x, y, columnSpacing = 4, rowSpacing = 4;

    public GridLayout spacing(int spacing) {
        this.columnSpacing = spacing;
        this.rowSpacing = spacing;
        return this;
    }

    public RowHelper createRowHelper(int columns) { return new RowHelper(columns); }

    public LayoutSettings newCellSettings() { return LayoutSettings.defaults(); }

    public final class RowHelper {
        private final int columns;
        private int index;

        private RowHelper(int columns) { this.columns = columns; }

        public <T extends LayoutElement> T addChild(T element) { return addChild(element, 1); }

        public <T extends LayoutElement> T addChild(T element, int colspan) { return addChild(element, colspan, LayoutSettings.defaults()); }

        public <T extends LayoutElement> T addChild(T element, int colspan, LayoutSettings settings) {
            int row = index / columns;
            int column = index % columns;
            if (column + colspan > columns) {
                row++;
                column = 0;
                index = row * columns;
            }
            cells.add(new Cell(element, row, column, colspan, settings));
            index += colspan;
            return element;
        }

        public LayoutSettings newCellSettings() { return LayoutSettings.defaults(); }
    }

    /**
     * One width is shared by all columns in this stub, while Minecraft sizes each column to its
     * own widest child.
     */
    private int columnWidth() {
        int w = 0;
        for (Cell c : cells) if (c.colspan == 1) w = Math.max(w, c.element.getWidth());
        return w;
    }

    public void arrangeElements() {
        int colW = columnWidth();
        int top = y;
        int row = -1, rowHeight = 0;
        for (Cell c : cells) {
            if (c.row != row) {
                top += row < 0 ? 0 : rowHeight + rowSpacing;
                row = c.row;
                rowHeight = 0;
            }
            int cx = x + c.column * (colW + columnSpacing);
            int span = c.colspan * colW + (c.colspan - 1) * columnSpacing;
            if (c.element instanceof LinearLayout l) l.arrangeElements();
            // Centered in this stub, while Minecraft aligns by the cell settings, left by default.
            c.element.setPosition(cx + Math.max(0, (span - c.element.getWidth()) / 2), top + c.settings.paddingTop);
            rowHeight = Math.max(rowHeight, c.element.getHeight() + c.settings.paddingTop);
        }
    }

    @Override public void setX(int x) { this.x = x; }

    @Override public void setY(int y) { this.y = y; }

    @Override public int getX() { return x; }

    @Override public int getY() { return y; }

    /**
     * Counts two columns, whatever the row helper used, while Minecraft adds up the real column
     * widths.
     */
    @Override public int getWidth() { return 2 * columnWidth() + columnSpacing; }

    /**
     * Always zero in this stub, while Minecraft returns the laid-out height.
     */
    @Override public int getHeight() { return 0; }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        for (Cell c : cells) c.element.visitWidgets(visitor);
    }
}
