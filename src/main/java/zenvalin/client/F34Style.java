/*
 * Draws the mod's GUI surfaces in one of three looks chosen from F34Config: the classic Minecraft
 * design, the clean design, or neither. Each widget method (button, panel, row, dragged, toggle,
 * tile, switcherPanel, switcherSlot, scrollbar) tests vanilla() first and then clean() or
 * cleanSwitcher(). It returns true when it drew something and false when it drew nothing. Clean
 * surfaces go through surface, then shape, then corner, which build a rounded rectangle from four
 * tinted mask quadrants plus gradient fills. Shared static state is limited to per-key hover
 * levels, the last noted panel reach and a flag that turns off a failing click sound. Every config
 * read tolerates a null F34Config.instance.
 */
package zenvalin.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class F34Style {
    /**
     * Colors are packed ARGB ints with alpha in the top byte, the layout lerpColor and the fills
     * use. Most clean-surface colors carry partial alpha, so whatever is behind them shows
     * through.
     */
    private static final int PANEL_TOP = 0xA8151517;
    private static final int PANEL_BOTTOM = 0xA8101012;
    private static final int PANEL_BORDER = 0x1AFFFFFF;
    private static final int BUTTON_TOP = 0xA82A2A31;
    private static final int BUTTON_BOTTOM = 0xA8222228;
    private static final int BUTTON_HOVER_TOP = 0xC93F3F4A;
    private static final int BUTTON_HOVER_BOTTOM = 0xC935353E;
    private static final int BUTTON_DISABLED_TOP = 0x66202024;
    private static final int BUTTON_DISABLED_BOTTOM = 0x661B1B1F;
    private static final int BUTTON_BORDER = 0x14FFFFFF;
    private static final int BUTTON_HOVER_BORDER = 0x3DFFFFFF;
    private static final int ROW_TOP = 0x9E26262C;
    private static final int ROW_BOTTOM = 0x9E1F1F24;
    private static final int ROW_SELECTED_TOP = 0xB03A5C8C;
    private static final int ROW_SELECTED_BOTTOM = 0xB02F4B73;
    private static final int ACCENT = 0xFF6FB4FF;
    private static final int SWITCHER_TOP = 0xB81A1A1F;
    private static final int SWITCHER_BOTTOM = 0xB8141418;
    private static final int TRACK_OFF = 0xFF35353C;
    private static final int TRACK_ON = 0xFF3DD167;
    private static final int KNOB = 0xFFFFFFFF;

    // Rounded-corner mask: a 128px texture split into four 64x64 quadrants,
    // one per corner. Drawn with the corner size as target dimensions and the
    // requested color, it produces a rounded corner of that radius.
    private static final Identifier ROUND_MASK = Identifier.fromNamespaceAndPath("f34", "textures/gui/round_mask.png");
    /**
     * corner() reads a 64x64 region at u and v of 0 or 64 out of a 128x128 texture, so these
     * values must match the mask file's layout.
     */
    private static final int MASK_SIZE = 128;
    private static final int MASK_QUADRANT = 64;

    /**
     * Shared by every caller of hover() and keyed by whatever object the caller passes, using the
     * HashMap's equals and hashCode. Only keys that are hovered or still fading stay in the map.
     */
    private static final Map<Object, Float> HOVER_STATE = new HashMap<>();

    /**
     * Built once when the class loads. Whether it can actually be played is only discovered in
     * playClick.
     */
    private static final SoundEvent CLICK_SOUND =
        SoundEvent.createVariableRangeEvent(
            Identifier.fromNamespaceAndPath("f34", "click")
        );

    private F34Style() {
    }

    /**
     * When minecraftDesign and cleanDesign are both set, the classic design wins and this returns
     * false.
     */
    public static boolean clean() {
        return F34Config.instance != null && F34Config.instance.cleanDesign && !vanilla();
    }

    /**
     * A missing config means the classic design is off.
     */
    public static boolean vanilla() {
        return F34Config.instance != null && F34Config.instance.minecraftDesign;
    }

    // ---- Classic Minecraft design colors and the widget sprites used to draw
    // its buttons.
    private static final int MC_FACE = 0xFF8B8B8B;
    private static final int MC_FACE_HOVER = 0xFFA9A9A9;
    private static final int MC_PANEL = 0xE8101010;
    private static final int MC_EDGE_LIGHT = 0xFFFFFFFF;
    private static final int MC_EDGE_DARK = 0xFF373737;
    private static final int MC_SELECTED = 0xFF3B6EA5;
    private static final int MC_TRACK = 0xFF565656;

    private static final Identifier MC_BUTTON = Identifier.withDefaultNamespace("widget/button");
    private static final Identifier MC_BUTTON_HOVER = Identifier.withDefaultNamespace("widget/button_highlighted");
    private static final Identifier MC_BUTTON_OFF = Identifier.withDefaultNamespace("widget/button_disabled");
    /**
     * Set by playClick on the first failure. Nothing in this class resets it, so the click stays
     * silent afterwards.
     */
    private static boolean clickSoundBroken;

    /**
     * With raised false, it fills the face color and adds a 1px black rim, and MC_PANEL is swapped
     * for a more transparent dark fill. With raised true, the face color only selects which button
     * sprite is stretched over the box.
     */
    private static void bevel(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int face, boolean raised) {
        if (!raised) {
            graphics.fill(x, y, x + width, y + height, face == MC_PANEL ? 0xC0101010 : face);
            graphics.fill(x, y, x + width, y + 1, 0xFF000000);
            graphics.fill(x, y + height - 1, x + width, y + height, 0xFF000000);
            graphics.fill(x, y, x + 1, y + height, 0xFF000000);
            graphics.fill(x + width - 1, y, x + width, y + height, 0xFF000000);
            return;
        }

        // The sprite is chosen by exact color match, so a blended face falls through to the plain
        // sprite. For example, hover 0.5 between MC_FACE and MC_FACE_HOVER gives 0xFF9A9A9A, which
        // matches none of the tested colors.
        Identifier sprite = face == MC_FACE_HOVER || face == MC_SELECTED
                ? MC_BUTTON_HOVER
                : face == MC_TRACK
                ? MC_BUTTON_OFF
                : MC_BUTTON;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y, width, height);
    }

    // "Themed" means the clean design or a LabyMod fancy theme is active.
    public static boolean themed() {
        return clean() || F34LabyCompat.isFancyTheme();
    }

    /**
     * Needs cleanDesign as well as the switcher option. It does not test vanilla(), but the
     * switcher methods check vanilla() before calling it.
     */
    public static boolean cleanSwitcher() {
        return F34Config.instance != null && F34Config.instance.cleanDesign && F34Config.instance.cleanSwitcherDesign;
    }

    public static boolean animations() {
        // Animations stay on when no config is loaded.
        return F34Config.instance == null || !F34Config.instance.disableAnimations;
    }

    public static boolean easterEggs() {
        // Easter eggs stay on when no config is loaded.
        return F34Config.instance == null || !F34Config.instance.disableEasterEggs;
    }

    public static float textScale() {
        return F34Config.instance == null ? 1.0F : clampScale(F34Config.instance.uiTextScale);
    }

    public static float guiScale() {
        return F34Config.instance == null ? 1.0F : clampScale(F34Config.instance.uiGuiScale);
    }

    // Non-positive scales fall back to 1; everything else is clamped to [0.5, 2].
    private static float clampScale(float value) {
        // Examples: 0 or -1 give 1, 0.3 gives 0.5, 3 gives 2, and 1.25 stays 1.25.
        return value <= 0.0F ? 1.0F : Math.max(0.5F, Math.min(2.0F, value));
    }

    // One eased step toward target. Snaps when animations are disabled or
    // the remaining step would be invisible.
    public static float approach(float current, float target, float speed) {
        if (!animations()) {
            return target;
        }
        // Progress is applied per call, not per unit of time. From 0 toward 1 at speed 0.35, the
        // gap shrinks by 0.65 each call: 0.35, 0.5775, and so on. Around the eleventh call the gap
        // falls under 0.01 and the exact target is returned.
        float next = current + (target - current) * speed;
        return Math.abs(next - target) < 0.01F ? target : next;
    }

    // Active icon set: the classic icon as-is, or the clean-design texture
    // of the given name.
    public static Identifier icon(Identifier classic, String cleanName) {
        // Under the classic design clean() is false, so the classic icon is returned. For example,
        // cleanName "gear" resolves to f34:textures/gui/clean/gear.png.
        return !clean() ? classic : Identifier.fromNamespaceAndPath("f34", "textures/gui/clean/" + cleanName + ".png");
    }

    // Clean icons are 128px textures.
    public static int iconSize(int classicSize) {
        // Uses the same clean() test as icon(), so the size always matches the texture that icon()
        // chose.
        return clean() ? 128 : classicSize;
    }

    // Smoothed hover emphasis in [0, 1], kept per key; entries that have
    // settled back to zero remove themselves.
    public static float hover(Object key, boolean hovered) {
        // A key with no stored value starts at its target, so a fresh hover returns 1 at once.
        // Easing is seen only on fade-outs and on re-hovers that interrupt a fade-out.
        float target = hovered ? 1.0F : 0.0F;
        Float stored = HOVER_STATE.get(key);
        float next = approach(stored == null ? target : stored, target, 0.35F);
        // The exact float comparison works because approach() snaps to exactly the target.
        // Removing the settled entry keeps keys that are no longer hovered from piling up.
        if (next == target && !hovered) {
            HOVER_STATE.remove(key);
        } else {
            HOVER_STATE.put(key, next);
        }
        return next;
    }

    // Clean-theme click sound. After the first failure the sound is disabled
    // rather than failing on every click.
    public static boolean playClick(SoundManager soundManager) {
        // Returns false, without playing anything, under the classic design, with no sound
        // manager, or after an earlier failure.
        if (!clean() || soundManager == null || clickSoundBroken) {
            return false;
        }

        try {
            soundManager.play(SimpleSoundInstance.forUI(CLICK_SOUND, 1.0F));
            return true;
        } catch (Throwable error) {
            clickSoundBroken = true;
            System.err.println("[F34] Custom click sound unavailable: " + error);
            return false;
        }
    }

    // Popups grow in over 140ms from `openedAt`, easing out from 0.94 to 1.
    public static float popupScale(long openedAt) {
        if (!animations()) {
            return 1.0F;
        }
        // Example: 70ms after opening, t is 0.5, eased is 0.75 and the scale is 0.985. A negative
        // t, which happens when openedAt is in the future, returns the full scale.
        float t = (System.currentTimeMillis() - openedAt) / 140.0F;
        if (t >= 1.0F || t < 0.0F) {
            return 1.0F;
        }
        float eased = 1.0F - (1.0F - t) * (1.0F - t);
        return 0.94F + 0.06F * eased;
    }

    public static boolean button(GuiGraphicsExtractor graphics, int x, int y, int width, int height, boolean hovered, boolean active) {
        // A boolean hover maps to the ends of the crossfade, 0 or 1.
        return button(graphics, x, y, width, height, hovered ? 1.0F : 0.0F, active);
    }

    // `hover` in [0, 1]; intermediate values crossfade between the base and
    // hover colors.
    public static boolean button(GuiGraphicsExtractor graphics, int x, int y, int width, int height, float hover, boolean active) {
        // An inactive button uses MC_TRACK, which bevel() maps to the disabled sprite.
        if (vanilla()) {
            // Minecraft's own button sprites.
            bevel(graphics, x, y, width, height, active ? lerpColor(MC_FACE, MC_FACE_HOVER, hover) : MC_TRACK, true);
            return true;
        }
        if (!clean()) {
            return false;
        }

        // Example: height 20 gives min(6, 10) = 6, and height 3 gives max(2, 1) = 2. shape() later
        // limits the radius again to half the smaller side.
        int radius = radiusFor(height);
        hover = Math.max(0.0F, Math.min(1.0F, hover));
        int top;
        int bottom;
        int border;
        // Disabled buttons ignore hover and keep the faint base border.
        if (!active) {
            top = BUTTON_DISABLED_TOP;
            bottom = BUTTON_DISABLED_BOTTOM;
            border = BUTTON_BORDER;
        } else {
            top = lerpColor(BUTTON_TOP, BUTTON_HOVER_TOP, hover);
            bottom = lerpColor(BUTTON_BOTTOM, BUTTON_HOVER_BOTTOM, hover);
            border = lerpColor(BUTTON_BORDER, BUTTON_HOVER_BORDER, hover);
        }
        surface(graphics, x, y, width, height, radius, top, bottom, border);
        return true;
    }

    // ---- Panel size memory.
    // Remembers how far the last noted panel reaches from the screen center;
    // panelWidth/panelHeight report that reach as a centered size.
    private static int panelReachX;
    private static int panelReachY;

    public static void notePanel(int screenWidth, int screenHeight, int x, int y, int width, int height) {
        // Example: a 400-wide screen has its center at 200. A panel at x=100 with width 150
        // reaches 100 to the left and 50 to the right, so panelWidth() reports 200. An off-center
        // panel therefore reports the centered size that covers its farther edge.
        panelReachX = Math.max(screenWidth / 2 - x, x + width - screenWidth / 2);
        panelReachY = Math.max(screenHeight / 2 - y, y + height - screenHeight / 2);
    }

    public static int panelWidth() {
        return panelReachX * 2;
    }

    public static int panelHeight() {
        return panelReachY * 2;
    }

    public static boolean panel(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        if (vanilla()) {
            menuBackground(graphics, x, y, width, height);
            return true;
        }
        if (!clean()) {
            return false;
        }
        // The radius is at most 8 and never more than half the smaller side.
        int radius = Math.min(8, Math.min(width, height) / 2);
        surface(graphics, x, y, width, height, radius, PANEL_TOP, PANEL_BOTTOM, PANEL_BORDER);
        return true;
    }

    public static boolean row(GuiGraphicsExtractor graphics, int x, int y, int width, int height, boolean selected) {
        if (vanilla()) {
            bevel(graphics, x, y, width, height, selected ? MC_SELECTED : MC_FACE, true);
            return true;
        }
        if (!clean()) {
            return false;
        }

        int radius = Math.min(6, height / 2);
        // An unselected row passes border 0, so surface() draws no outline for it.
        surface(graphics, x, y, width, height, radius, selected ? ROW_SELECTED_TOP : ROW_TOP,
            selected ? ROW_SELECTED_BOTTOM : ROW_BOTTOM, selected ? 0x3D8FBEF0 : 0);
        // The accent bar is a 2px strip inset 5px from the top and bottom, and at least 4 tall.
        // For example, height 20 gives a bar from y+5 to y+15.
        if (selected && width >= 60) {
            shape(graphics, x + 1, y + 5, 2, Math.max(4, height - 10), 1, ACCENT, ACCENT);
        }
        return true;
    }

    public static boolean dragged(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        if (vanilla()) {
            bevel(graphics, x, y, width, height, MC_SELECTED, true);
            return true;
        }
        if (!clean()) {
            return false;
        }

        int radius = Math.min(6, height / 2);
        // The shadow is drawn first, offset 1 right and 2 down, so the surface covers all of it
        // except the offset edge.
        shape(graphics, x + 1, y + 2, width, height, radius, 0x50000000, 0x50000000);
        surface(graphics, x, y, width, height, radius, 0xE0333A45, 0xE02A303A, 0xCC8FBEF0);
        return true;
    }

    public static boolean toggle(GuiGraphicsExtractor graphics, int x, int y, int width, int height, float progress) {
        if (vanilla()) {
            bevel(graphics, x, y, width, height, lerpColor(MC_TRACK, MC_SELECTED, progress), false);
            // The knob is height-2 square and slides width-height pixels. For example, width 30
            // and height 14 give a 12px knob that moves from x+1 to x+17 and ends 1px inside the
            // right rim.
            int knobX = x + 1 + (int) ((width - height) * progress);
            bevel(graphics, knobX, y + 1, height - 2, height - 2, MC_FACE_HOVER, true);
            return true;
        }
        if (!clean()) {
            return false;
        }

        // A radius of half the height makes the track a pill.
        int radius = height / 2;
        int track = lerpColor(TRACK_OFF, TRACK_ON, progress);
        shape(graphics, x, y, width, height, radius, track, track);
        int knobSize = height - 4;
        // The knob keeps a 2px margin all round. For example, width 30 and height 14 give a 10px
        // knob with 16px of travel, ending at x+28.
        int travel = width - knobSize - 4;
        int knobX = x + 2 + Math.round(travel * Math.max(0.0F, Math.min(1.0F, progress)));
        shape(graphics, knobX, y + 2, knobSize, knobSize, knobSize / 2, KNOB, 0xFFEFEFEF);
        return true;
    }

    public static boolean tile(GuiGraphicsExtractor graphics, int x, int y, int size, boolean selected, float hover) {
        if (vanilla()) {
            // Tiles crossfade their hover like button(). A selected tile uses the highlight colors
            // instead.
            bevel(graphics, x, y, size, size, selected ? MC_SELECTED : lerpColor(MC_FACE, MC_FACE_HOVER, hover), true);
            return true;
        }
        if (!clean()) {
            return false;
        }

        int radius = Math.min(6, size / 2);
        int top = selected ? ROW_SELECTED_TOP : lerpColor(BUTTON_TOP, BUTTON_HOVER_TOP, hover);
        int bottom = selected ? ROW_SELECTED_BOTTOM : lerpColor(BUTTON_BOTTOM, BUTTON_HOVER_BOTTOM, hover);
        surface(graphics, x, y, size, size, radius, top, bottom, selected ? 0x99A8D4FF : lerpColor(BUTTON_BORDER, BUTTON_HOVER_BORDER, hover));
        return true;
    }

    private static final Identifier MC_MENU_BG = Identifier.withDefaultNamespace("textures/gui/menu_list_background.png");
    /**
     * The menu background is tiled in 32x32 blocks.
     */
    private static final int MENU_BG_TILE = 32;

    // Classic submenu look: the menu list background texture tiled under the
    // panel with a 1px black rim.
    private static void menuBackground(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        for (int ty = 0; ty < height; ty += MENU_BG_TILE) {
            int h = Math.min(MENU_BG_TILE, height - ty);
            for (int tx = 0; tx < width; tx += MENU_BG_TILE) {
                // Edge tiles are clipped, not stretched: the source region equals the drawn size.
                // For example, width 70 gives tiles of 32, 32 and 6.
                int w = Math.min(MENU_BG_TILE, width - tx);
                graphics.blit(RenderPipelines.GUI_TEXTURED, MC_MENU_BG, x + tx, y + ty, 0.0F, 0.0F, w, h, w, h, MENU_BG_TILE, MENU_BG_TILE);
            }
        }
        graphics.fill(x, y, x + width, y + 1, 0xFF000000);
        graphics.fill(x, y + height - 1, x + width, y + height, 0xFF000000);
        graphics.fill(x, y, x + 1, y + height, 0xFF000000);
        graphics.fill(x + width - 1, y, x + width, y + height, 0xFF000000);
    }

    // ---- Classic hotbar slots: hotbar.png is one 182x22 strip whose left
    // 20x22 cell is an empty slot; the selection frame is its own 24x23
    // sprite drawn centered over the slot.
    private static final Identifier MC_HOTBAR = Identifier.withDefaultNamespace("textures/gui/sprites/hud/hotbar.png");
    private static final Identifier MC_HOTBAR_SELECTION = Identifier.withDefaultNamespace("textures/gui/sprites/hud/hotbar_selection.png");
    private static final int HOTBAR_TEX_W = 182;
    private static final int HOTBAR_TEX_H = 22;
    private static final int HOTBAR_CELL = 20;
    private static final int HOTBAR_SEL_W = 24;
    private static final int HOTBAR_SEL_H = 23;

    private static void hotbarSlot(GuiGraphicsExtractor graphics, int x, int y, int size, boolean selected) {
        // Scale the cell from its own 20-unit native size so the slot keeps
        // its classic proportions at every menu size.
        int cellH = Math.round(size * HOTBAR_TEX_H / (float) HOTBAR_CELL);
        // The source starts at u=1 and covers a 20x22 region. The cell is drawn taller than size
        // and shifted up by half the extra height. For example, size 30 gives cellH 33, drawn 1px
        // above y.
        graphics.blit(RenderPipelines.GUI_TEXTURED, MC_HOTBAR, x, y - (cellH - size) / 2, 1.0F, 0.0F,
            size, cellH, HOTBAR_CELL, HOTBAR_TEX_H, HOTBAR_TEX_W, HOTBAR_TEX_H);
        if (!selected) {
            return;
        }
        // The frame scales by the same factor as the cell. For example, size 20 gives a 24x23
        // frame drawn 2px left of the slot and 1px above it.
        int frameW = Math.round(size * HOTBAR_SEL_W / (float) HOTBAR_CELL);
        int frameH = Math.round(size * HOTBAR_SEL_H / (float) HOTBAR_CELL);
        graphics.blit(RenderPipelines.GUI_TEXTURED, MC_HOTBAR_SELECTION,
            x - (frameW - size) / 2, y - (frameH - size) / 2,
            0.0F, 0.0F, frameW, frameH, HOTBAR_SEL_W, HOTBAR_SEL_H, HOTBAR_SEL_W, HOTBAR_SEL_H);
    }

    // ---- Switcher surfaces, gated by their own clean-switcher option.
    public static boolean switcherPanel(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        // Under the classic design it uses the same tiled background as panel(). Otherwise it uses
        // its own darker colors and a radius of up to 10.
        if (vanilla()) {
            menuBackground(graphics, x, y, width, height);
            return true;
        }
        if (!cleanSwitcher()) {
            return false;
        }
        int radius = Math.min(10, Math.min(width, height) / 2);
        surface(graphics, x, y, width, height, radius, SWITCHER_TOP, SWITCHER_BOTTOM, PANEL_BORDER);
        return true;
    }

    public static boolean switcherSlot(GuiGraphicsExtractor graphics, int x, int y, int size, boolean selected, boolean hovered) {
        if (vanilla()) {
            hotbarSlot(graphics, x, y, size, selected);
            return true;
        }
        if (!cleanSwitcher()) {
            return false;
        }
        int radius = Math.min(6, size / 2);
        // Hover is a plain on/off switch here, with no crossfade as in tile().
        int top = selected ? ROW_SELECTED_TOP : hovered ? BUTTON_HOVER_TOP : BUTTON_TOP;
        int bottom = selected ? ROW_SELECTED_BOTTOM : hovered ? BUTTON_HOVER_BOTTOM : BUTTON_BOTTOM;
        surface(graphics, x, y, size, size, radius, top, bottom,
            selected ? 0x99A8D4FF : hovered ? BUTTON_HOVER_BORDER : BUTTON_BORDER);
        return true;
    }

    // `thumbY` is an absolute coordinate; the thumb is never shorter than
    // the bar is wide.
    public static boolean scrollbar(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int thumbY, int thumbHeight) {
        if (vanilla()) {
            // Under the classic design, both the track and the thumb are raised button sprites.
            bevel(graphics, x, y, width, height, MC_FACE, true);
            bevel(graphics, x, thumbY, width, Math.max(width, thumbHeight), MC_FACE_HOVER, true);
            return true;
        }
        if (!clean()) {
            return false;
        }

        // A radius of half the width rounds the ends of the track and the thumb into caps, and it
        // never drops below 1.
        int radius = Math.max(1, width / 2);
        shape(graphics, x, y, width, height, radius, BUTTON_BORDER, BUTTON_BORDER);
        shape(graphics, x, thumbY, width, Math.max(width, thumbHeight), radius, 0x8AFFFFFF, 0x70FFFFFF);
        return true;
    }

    // Draws text with the configured text scale applied as a translate+scale
    // around the given position.
    public static void text(GuiGraphicsExtractor graphics, Font font, Component component, int x, int y, int color) {
        float scale = textScale();
        // The exact 1.0 check skips the matrix work at the default scale. Otherwise, translating
        // before scaling keeps the text's top-left corner at x,y while it grows right and down.
        // Popping the matrix keeps the transform from affecting later draws.
        if (scale == 1.0F) {
            graphics.text(font, component, x, y, color);
            return;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        graphics.text(font, component, 0, 0, color);
        graphics.pose().popMatrix();
    }

    private static int radiusFor(int height) {
        return Math.max(2, Math.min(6, height / 2));
    }

    // The border is a shape one pixel larger on every side with radius + 1,
    // drawn underneath the fill.
    private static void surface(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int topColor, int bottomColor, int borderColor) {
        // A borderColor of 0 means no outline, and that blit is skipped.
        if (borderColor != 0) {
            shape(graphics, x - 1, y - 1, width + 2, height + 2, radius + 1, borderColor, borderColor);
        }

        shape(graphics, x, y, width, height, radius, topColor, bottomColor);
    }

    // Four quadrant blits for the arcs, three fills for the straight
    // connectors. Gradients travel top to bottom.
    public static void shape(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int topColor, int bottomColor) {
        // A zero or negative width or height draws nothing.
        if (width <= 0 || height <= 0) {
            return;
        }

        // Example: a 20x10 box asked for radius 8 is limited to 5. With radius 0 the result is a
        // plain gradient rectangle.
        radius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        if (radius <= 0) {
            graphics.fillGradient(x, y, x + width, y + height, topColor, bottomColor);
            return;
        }

        // These are the gradient colors at the inner edges of the corner rows, so the bands
        // continue one top-to-bottom gradient. For example, height 20 and radius 5 put atTop at
        // 25% and atBottom at 75%. Each corner is a single flat tint of topColor or bottomColor.
        int atTop = lerpColor(topColor, bottomColor, (float) radius / height);
        int atBottom = lerpColor(topColor, bottomColor, (float) (height - radius) / height);

        corner(graphics, x, y, radius, 0, 0, topColor);
        corner(graphics, x + width - radius, y, radius, MASK_QUADRANT, 0, topColor);
        corner(graphics, x, y + height - radius, radius, 0, MASK_QUADRANT, bottomColor);
        corner(graphics, x + width - radius, y + height - radius, radius, MASK_QUADRANT, MASK_QUADRANT, bottomColor);

        // When the width equals twice the radius, the strips between the corners would be empty
        // and are skipped.
        if (width - radius * 2 > 0) {
            graphics.fillGradient(x + radius, y, x + width - radius, y + radius, topColor, atTop);
            graphics.fillGradient(x + radius, y + height - radius, x + width - radius, y + height, atBottom, bottomColor);
        }
        // When the height equals twice the radius, as in a pill, there is no middle band.
        if (height - radius * 2 > 0) {
            graphics.fillGradient(x, y + radius, x + width, y + height - radius, atTop, atBottom);
        }
    }

    /**
     * u and v select the quadrant: (0,0) top-left, (64,0) top-right, (0,64) bottom-left and
     * (64,64) bottom-right, as shape() passes them.
     */
    private static void corner(GuiGraphicsExtractor graphics, int x, int y, int size, int u, int v, int color) {
        // One mask quadrant, scaled to the corner size and tinted with the color.
        graphics.blit(RenderPipelines.GUI_TEXTURED, ROUND_MASK, x, y, u, v,
            size, size, MASK_QUADRANT, MASK_QUADRANT, MASK_SIZE, MASK_SIZE, color);
    }

    // Same as shape().
    public static void roundGradient(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int topColor, int bottomColor) {
        shape(graphics, x, y, width, height, radius, topColor, bottomColor);
    }

    private static int rowColor(int topColor, int bottomColor, int row, int height) {
        // Equal colors skip the blend.
        if (topColor == bottomColor) {
            return topColor;
        }

        // The first row gets topColor and the last row gets bottomColor. For example, height 5 and
        // row 2 give t = 0.5, and a height of 1 or less gives topColor.
        return lerpColor(topColor, bottomColor, height <= 1 ? 0.0F : (float) row / (height - 1));
    }

    private static int withAlphaFactor(int color, float factor) {
        // Only the alpha changes, and the factor is clamped to [0, 1]. For example, alpha 0xA8
        // (168) with factor 0.5 becomes 84 (0x54).
        int alpha = Math.round(((color >>> 24) & 255) * Math.max(0.0F, Math.min(1.0F, factor)));
        return alpha << 24 | color & 0x00FFFFFF;
    }

    public static int lerpColor(int first, int second, float t) {
        t = Math.max(0.0F, Math.min(1.0F, t));
        // Each ARGB channel is blended on its own and truncated toward zero. For example,
        // 0x00FFFFFF to 0xFF000000 at 0.5 gives 0x7F7F7F7F, since 127.5 truncates to 127.
        int a = (int) (((first >>> 24) & 255) + (((second >>> 24) & 255) - ((first >>> 24) & 255)) * t);
        int r = (int) (((first >>> 16) & 255) + (((second >>> 16) & 255) - ((first >>> 16) & 255)) * t);
        int g = (int) (((first >>> 8) & 255) + (((second >>> 8) & 255) - ((first >>> 8) & 255)) * t);
        int b = (int) ((first & 255) + ((second & 255) - (first & 255)) * t);
        return a << 24 | r << 16 | g << 8 | b;
    }
}
