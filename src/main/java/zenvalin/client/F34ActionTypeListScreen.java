/*
 * A popup lists every registered action type in a scrollable, clipped list, and clicking a row
 * passes that type's id to the parent editor and closes back to it. Drawing and mouse input share
 * one combined scale: the open/close animation multiplied by a responsive fit. Events are mapped
 * back into unscaled coordinates before the private Inner handlers hit-test them, so the layout
 * math can use fixed panel constants. With animations enabled, closing only records a target
 * screen, and f34Grow makes the switch once 140 ms have passed.
 */
package zenvalin.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

final class F34ActionTypeListScreen extends Screen {
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    /**
     * The panel is W by H and centred on screen; the list viewport is LIST_H tall with fixed ROW_H
     * rows, so 190 / 32 shows just under six rows at once.
     */
    private static final int W = 340, H = 270, LIST_H = 190, ROW_H = 32;
    private final F34ActionEditorScreen parent;
    /**
     * Pixel offset of the list, clamped by the scroll handler to 0 up to total row height minus
     * LIST_H; with three types (96 px) the maximum is 0, so the list cannot move.
     */
    private double scroll;

    F34ActionTypeListScreen(F34ActionEditorScreen parent) {
        super(Component.translatable("gui.f34.action.type_list"));
        this.parent = parent;
    }

    private int x() { return (this.width - W) / 2; }

    private int y() { return (this.height - H) / 2; }
    @Override protected void init() {
        // Cancel uses the same animated close path as onClose, returning to the parent without
        // adding anything.
        this.addRenderableWidget(new F34CustomButton(this.width / 2 - 60, y() + 235, 120, 20, Component.translatable("gui.f34.cancel"), (b) -> f34Close(parent)));
    }

    private long f34OpenedAt = System.currentTimeMillis();
    private boolean f34Closing;
    private long f34ClosingAt;
    private Screen f34ClosingTo;
    /**
     * The open time is reset here so the popup animation starts when the screen is shown, not when
     * it was constructed.
     */
    @Override public void added() { f34OpenedAt = System.currentTimeMillis(); super.added(); }
    @Override public void onClose() { f34Close(parent); }
    private void f34Close(Screen target) {
        // With no client or with animations off, the screen switches at once; otherwise a second
        // close request during a running close is ignored, so the first target wins.
        if (minecraft == null || !F34Style.animations()) { if (minecraft != null) minecraft.setScreen(target); return; }
        if (f34Closing) return; f34Closing = true; f34ClosingAt = System.currentTimeMillis(); f34ClosingTo = target;
    }
    /**
     * While open, the scale comes from F34Style.popupScale. While closing, it shrinks
     * quadratically from 1 to 0.94 over 140 ms: at 70 ms, t = 0.5 gives 1 - 0.06 * 0.25 = 0.985.
     * Once t reaches 1 it clears the flag and performs the real screen switch, so navigation
     * happens only when rendering or input calls this.
     */
    private float f34Grow() {
        if (!f34Closing) return F34Style.popupScale(f34OpenedAt);
        float t = (System.currentTimeMillis() - f34ClosingAt) / 140.0F;
        if (t >= 1f) { f34Closing = false; if (minecraft != null) minecraft.setScreen(f34ClosingTo); return 1f; }
        return 1f - 0.06f * (t * t);
    }
    /**
     * The unscaled fast path runs only when the fit is at least 1 and no close is running;
     * otherwise drawing is scaled around the screen centre and the mouse is mapped into unscaled
     * space so hover tests match.
     */
    @Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) { float f34Scale = f34Fit(); if (f34Scale >= 1f && !f34Closing) { f34RenderInner(g, mx, my, pt); return; } g.pose().pushMatrix(); g.pose().translate(width / 2f, height / 2f); g.pose().scale(f34Scale, f34Scale); g.pose().translate(-width / 2f, -height / 2f); f34RenderInner(g, (int) F34ResponsiveLayout.mouseX(mx, width, f34Scale), (int) F34ResponsiveLayout.mouseY(my, height, f34Scale), pt); g.pose().popMatrix(); }
    private void f34RenderInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int lx = x() + 20, ly = y() + 35, lw = W - 40;
        graphics.centeredText(this.font, this.title, this.width / 2, y() + 13, -1);
        graphics.enableScissor(lx, ly, lx + lw, ly + LIST_H);
        // Rows start at the list top shifted up by the scroll offset; the scissor hides those
        // outside the viewport, though every type is still iterated and drawn.
        int rowY = ly - (int) scroll;
        for (F34ActionRegistry.ActionType type : F34ActionRegistry.getTypes()) {
            boolean hovered = mouseX >= lx && mouseX < lx + lw && mouseY >= rowY && mouseY < rowY + ROW_H;
            // When F34Style.row reports false, a flat fill is drawn instead; the ROW_H - 1 height
            // leaves a one-pixel gap between rows.
            if (!F34Style.row(graphics, lx, rowY, lw, ROW_H - 1, hovered)) graphics.fill(lx, rowY, lx + lw, rowY + ROW_H - 1, hovered ? 0x45ffffff : 0x20000000);
            // The name sits vertically centred for built-in types and moves up to leave room for
            // the addon badge line.
            graphics.text(this.font, type.name(), lx + 8, rowY + (type.addonId() == null ? 12 : 5), -1);
            if (type.addonId() != null) {
                F34AddonManager.LoadedAddon addon = F34AddonManager.findLoadedAddon(type.addonId());
                // The badge appears only when the addon is found among loaded addons; otherwise
                // just the name is shown.
                if (addon != null) {
                    // The full 32x32 icon texture is drawn shrunk to 9x9.
                    graphics.blit(RenderPipelines.GUI_TEXTURED, addon.icon(), lx + 8, rowY + 19, 0f, 0f, 9, 9, 32, 32, 32, 32);
                    graphics.text(this.font, Component.translatable("gui.f34.action.addon_badge", addon.name()), lx + 20, rowY + 20, 0xffaaaaaa);
                }
            }
            rowY += ROW_H;
        }
        graphics.disableScissor();
        // Widgets are drawn after the scissor is disabled, so the cancel button below the list is
        // not clipped.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
    /**
     * Only left clicks inside the viewport select a row. The index is (y - list top + scroll) /
     * ROW_H: a click 40 px below the top with scroll 30 gives 70 / 32 = 2, the third type. The id
     * is added only when no close is running, so repeat clicks during the closing animation add
     * nothing more. Clicks past the last row, or outside the list, reach the widgets.
     */
    private boolean f34ClickInner(MouseButtonEvent event, boolean doubleClick) { int lx = x() + 20, ly = y() + 35, lw = W - 40; if (event.button() == 0 && event.x() >= lx && event.x() < lx + lw && event.y() >= ly && event.y() < ly + LIST_H) { int row = (int) ((event.y() - ly + scroll) / ROW_H); List<F34ActionRegistry.ActionType> types = F34ActionRegistry.getTypes(); if (row >= 0 && row < types.size()) { if (!f34Closing) parent.addActionType(types.get(row).id()); f34Close(parent); return true; } } return super.mouseClicked(event, doubleClick); }
    /**
     * Each wheel step moves 16 px and positive sy scrolls toward the top; the maximum is
     * recomputed from the registry each time, and the event is always consumed wherever the
     * pointer is.
     */
    private boolean f34ScrollInner(double mx, double my, double sx, double sy) { int max = Math.max(0, F34ActionRegistry.getTypes().size() * ROW_H - LIST_H); scroll = Mth.clamp(scroll - sy * 16, 0, max); return true; }
    /**
     * The transparent backdrop is drawn before any scaling, so it covers the whole screen while
     * the panel animates.
     */
    @Override public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) { extractTransparentBackground(g); float f34Scale = f34Fit(); if (f34Scale >= 1f && !f34Closing) { f34BackgroundInner(g, mx, my, pt); return; } g.pose().pushMatrix(); g.pose().translate(width / 2f, height / 2f); g.pose().scale(f34Scale, f34Scale); g.pose().translate(-width / 2f, -height / 2f); f34BackgroundInner(g, (int) F34ResponsiveLayout.mouseX(mx, width, f34Scale), (int) F34ResponsiveLayout.mouseY(my, height, f34Scale), pt); g.pose().popMatrix(); }
    private void f34BackgroundInner(GuiGraphicsExtractor graphics, int mx, int my, float partialTick) {
        // Panel bounds are passed to F34Style.notePanel first; if F34Style.panel reports false,
        // the panel is drawn as a nine-slice from the GUI texture instead.
        F34Style.notePanel(this.width, this.height, x(), y(), W, H); if (!F34Style.panel(graphics, x(), y(), W, H)) F34ConfigScreen.drawNineSlice(graphics, GUI_BG, x(), y(), W, H, 70, 40, 8);
    }
    @Override public boolean isPauseScreen() { return false; }
    // Popup animation scale combined with the responsive scale that fits the widgets on screen
    private float f34Fit() { return f34Grow() * F34ResponsiveLayout.scaleForWidgets(this.width, this.height, this.children(), 240, 140); }
    /**
     * Events are mapped with the same f34Fit scale used for drawing, so hit-tests line up; calling
     * f34Fit can also complete a pending close.
     */
    @Override public boolean mouseClicked(MouseButtonEvent f34Event, boolean f34DoubleClick) { return f34ClickInner(F34ResponsiveLayout.mouse(f34Event, this.width, this.height, f34Fit()), f34DoubleClick); }
    @Override public boolean mouseReleased(MouseButtonEvent f34Event) { return f34ReleaseInner(F34ResponsiveLayout.mouse(f34Event, this.width, this.height, f34Fit())); }
    /**
     * Drag deltas are divided by the scale so they are expressed in unscaled units.
     */
    @Override public boolean mouseDragged(MouseButtonEvent f34Event, double f34DragX, double f34DragY) { float f34Scale = f34Fit(); return f34DragInner(F34ResponsiveLayout.mouse(f34Event, this.width, this.height, f34Scale), f34DragX / f34Scale, f34DragY / f34Scale); }
    @Override public boolean mouseScrolled(double f34X, double f34Y, double f34ScrollX, double f34ScrollY) { float f34Scale = f34Fit(); return f34ScrollInner(F34ResponsiveLayout.mouseX(f34X, this.width, f34Scale), F34ResponsiveLayout.mouseY(f34Y, this.height, f34Scale), f34ScrollX, f34ScrollY); }
    private boolean f34ReleaseInner(MouseButtonEvent event) { return super.mouseReleased(event); }
    private boolean f34DragInner(MouseButtonEvent event, double dragX, double dragY) { return super.mouseDragged(event, dragX, dragY); }
}
