/*
 * Static fallback drawing for buttons, panels, rows and toggles. Each public method first offers
 * the job to F34Style and draws itself only when that call returns false. Shapes are built from
 * one-pixel-high fills. roundedInset gives how far each row is pulled in from both sides to round
 * the corners, and lerpColor blends the top colour into the bottom colour row by row.
 */
package zenvalin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class F34FancyRenderer {
    private F34FancyRenderer() {}

    public static void button(GuiGraphicsExtractor graphics, int x, int y, int width, int height, boolean hovered, boolean active) {
        if (F34Style.button(graphics, x, y, width, height, hovered, active)) return;
        // The configured colour supplies RGB, with its alpha raised to at least 0x1E. For base
        // alpha 0x40, idle gives top 0x56 and bottom 0x40, and hover gives top 0x86 and bottom
        // 0x6D. The caps keep the fill from turning opaque.
        int configured = F34LabyCompat.fancyButtonColor();
        int rgb = configured & 0x00FFFFFF;
        int baseAlpha = Math.max(0x1E, configured >>> 24);
        int topAlpha = hovered ? Math.min(0x96, baseAlpha + 0x46) : Math.min(0x64, baseAlpha + 0x16);
        int bottomAlpha = hovered ? Math.min(0x7D, baseAlpha + 0x2D) : baseAlpha;
        // Disabled buttons ignore the configured colour and use a fixed faint grey.
        if (!active) {
            rgb = 0x6F7278;
            topAlpha = 0x26;
            bottomAlpha = 0x1C;
        }
        // The corner radius is a third of the height, capped at 7; a 20 px button gets 6.
        roundedGradient(graphics, x, y, width, height, Math.min(7, height / 3), (topAlpha << 24) | rgb, (bottomAlpha << 24) | rgb);
        if (hovered && active) roundedOutline(graphics, x, y, width, height, Math.min(7, height / 3), 0x55FFFFFF);
    }

    public static void panel(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        if (F34Style.panel(graphics, x, y, width, height)) return;
        int top = 0xD824272E;
        int bottom = 0xE817191F;
        int outline = 0x557F858F;
        roundedGradient(graphics, x, y, width, height, Math.min(8, Math.min(width, height) / 4), top, bottom);
        roundedOutline(graphics, x, y, width, height, Math.min(8, Math.min(width, height) / 4), outline);
    }

    public static void row(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color) {
        if (F34Style.row(graphics, x, y, width, height, false)) return;
        roundedGradient(graphics, x, y, width, height, Math.min(5, height / 3), color, color);
    }

    public static void toggle(GuiGraphicsExtractor graphics, int x, int y, int width, int height, float progress, int trackColor, int knobColor) {
        if (F34Style.toggle(graphics, x, y, width, height, progress)) return;
        // A radius of half the height makes a pill track. The knob is inset 2 px and slides with
        // progress from 0 to 1. At width 30 and height 14, the knob is 10 px, the travel is 16,
        // and progress 0.5 puts it at x+10.
        int radius = Math.max(2, height / 2);
        roundedGradient(graphics, x, y, width, height, radius, trackColor, trackColor);
        int knobSize = height - 4;
        int knobX = x + 2 + Math.round((width - knobSize - 4) * progress);
        roundedGradient(graphics, knobX, y + 2, knobSize, knobSize, knobSize / 2, knobColor, knobColor);
    }

    private static void roundedGradient(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int topColor, int bottomColor) {
        // Empty sizes draw nothing. The radius is clamped to half the smaller side so opposite
        // corners cannot overlap.
        if (width <= 0 || height <= 0) return;
        radius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        for (int row = 0; row < height; row++) {
            // t runs from 0 on the top row to 1 on the bottom row. A one-row shape uses the top
            // colour.
            float t = height <= 1 ? 0f : row / (float) (height - 1);
            int color = lerpColor(topColor, bottomColor, t);
            int inset = roundedInset(row, height, radius);
            graphics.fill(x + inset, y + row, x + width - inset, y + row + 1, color);
        }
    }

    private static void roundedOutline(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int color) {
        for (int row = 0; row < height; row++) {
            int outer = roundedInset(row, height, radius);
            int inner = roundedInset(Math.max(0, row - 1), Math.max(1, height - 2), Math.max(0, radius - 1));
            // Top and bottom rows are filled across their inset span. Every other row gets only
            // one pixel at each rounded edge.
            if (row == 0 || row == height - 1) {
                graphics.fill(x + outer, y + row, x + width - outer, y + row + 1, color);
            } else {
                graphics.fill(x + outer, y + row, x + outer + 1, y + row + 1, color);
                graphics.fill(x + width - outer - 1, y + row, x + width - outer, y + row + 1, color);
            }
        }
    }

    /**
     * Measures the distance from the nearest top or bottom edge and uses a circle sampled at the
     * row's centre (hence 0.5). With radius 4, row 0 gets dy 3.5, sqrt(3.75) floors to 1, giving
     * inset 3. Row 3 gets dy 0.5, giving inset 1.
     */
    private static int roundedInset(int row, int height, int radius) {
        if (radius <= 0) return 0;
        int edgeDistance = Math.min(row, height - 1 - row);
        if (edgeDistance >= radius) return 0;
        double dy = radius - edgeDistance - 0.5;
        return Math.max(0, radius - (int) Math.floor(Math.sqrt(radius * radius - dy * dy)));
    }

    /**
     * Blends each 8-bit channel separately and truncates. For example, alpha 0xD8 to 0xE8 at t 0.5
     * gives 0xE0.
     */
    private static int lerpColor(int first, int second, float t) {
        int a = (int) ((first >>> 24 & 0xFF) + ((second >>> 24 & 0xFF) - (first >>> 24 & 0xFF)) * t);
        int r = (int) ((first >>> 16 & 0xFF) + ((second >>> 16 & 0xFF) - (first >>> 16 & 0xFF)) * t);
        int g = (int) ((first >>> 8 & 0xFF) + ((second >>> 8 & 0xFF) - (first >>> 8 & 0xFF)) * t);
        int b = (int) ((first & 0xFF) + ((second & 0xFF) - (first & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
