/*
 * Shows a popup listing at most five discovered addons, each with its approval status, Approve and
 * Reject buttons, creator and description. The Cancel button returns to the parent screen. Every
 * button handler calls init again after changing approval, so the widgets are rebuilt from the
 * manager's current state, while rendering re-reads the addon list every frame. Layout uses fixed
 * panel coordinates centred on the screen. When the panel does not fit, or while the open or close
 * animation runs, drawing is scaled around the screen centre and mouse events are remapped by the
 * same factor so clicks still land on the buttons.
 */
package zenvalin.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class F34AddonsScreen extends Screen {
    private final Screen parent;
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final Identifier ADDON_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/add-on.png");
    private static final int PANEL_W = 420;
    private static final int PANEL_H = 250;

    public F34AddonsScreen(Screen parent) { super(Component.translatable("gui.f34.addons")); this.parent = parent; }

    @Override protected void init() {
        // clearWidgets is needed because the button handlers call init again, and without it each
        // click would stack a second set of buttons.
        super.init(); clearWidgets();
        int px = (width - PANEL_W) / 2, py = (height - PANEL_H) / 2;
        addRenderableWidget(new F34CustomButton(px + 70, py + 212, 130, 20,
                Component.translatable("gui.f34.addons.howto"), b -> minecraft.setScreen(new F34AddonHelpScreen(this))));
        addRenderableWidget(new F34CustomButton(px + 220, py + 212, 130, 20,
                Component.translatable("gui.f34.cancel"), b -> f34Close(parent)));
        int y = py + 58;
        // The limit of five, the start at py + 58 and the 29-pixel step must match the render
        // loop, or the buttons would drift away from their rows.
        for (var addon : F34AddonManager.getDiscoveredAddons().stream().limit(5).toList()) {
            String id = addon.id();
            // Pending rows get both buttons, approved rows only Reject, and rejected rows only
            // Approve.
            if (addon.status() != F34AddonManager.ApprovalStatus.APPROVED)
                addRenderableWidget(new F34CustomButton(px + PANEL_W - 108, y - 1, 40, 18,
                        Component.translatable("gui.f34.addons.approve"), b -> { F34AddonManager.approveAddon(id); init(); }));
            if (addon.status() != F34AddonManager.ApprovalStatus.REJECTED)
                addRenderableWidget(new F34CustomButton(px + PANEL_W - 64, y - 1, 40, 18,
                        Component.translatable("gui.f34.addons.reject"), b -> { F34AddonManager.rejectAddon(id); init(); }));
            y += 29;
        }
    }

    /**
     * The open time is taken at construction and reset in added, so the opening scale animation
     * starts when the screen is actually shown.
     */
    private long f34OpenedAt = System.currentTimeMillis(); private boolean f34Closing; private long f34ClosingAt; private Screen f34ClosingTo;

    @Override public void added() {
        f34OpenedAt = System.currentTimeMillis();
        super.added();
    }

    /**
     * Without a client or with animations disabled, the screen switches at once. A close request
     * made while one is already running is ignored, keeping the first target.
     */
    private void f34Close(Screen target) {
        if (minecraft == null || !F34Style.animations()) {
            if (minecraft != null) minecraft.setScreen(target);
            return;
        }
        if (f34Closing) return;
        f34Closing = true;
        f34ClosingAt = System.currentTimeMillis();
        f34ClosingTo = target;
    }

    /**
     * The close animation shrinks the panel quadratically over 140 ms: at 70 ms t = 0.5 and the
     * scale is 1 - 0.06 × 0.25 = 0.985. The screen switch happens in whichever render or mouse
     * call first sees t ≥ 1.
     */
    private float f34Grow() {
        if (!f34Closing) return F34Style.popupScale(f34OpenedAt);
        float t = (System.currentTimeMillis() - f34ClosingAt) / 140f;
        if (t >= 1f) {
            f34Closing = false;
            if (minecraft != null) minecraft.setScreen(f34ClosingTo);
            return 1f;
        }
        return 1f - 0.06f * (t * t);
    }

    /**
     * Multiplies the animation scale by the responsive fit for the panel plus a 20-pixel margin,
     * so a small window and an animation can shrink the panel together.
     */
    private float f34Fit() { return f34Grow() * F34ResponsiveLayout.scale(width, height, PANEL_W + 20, PANEL_H + 20); }

    @Override public boolean mouseClicked(MouseButtonEvent f34Event, boolean f34DoubleClick) {
        // The event is mapped into unscaled panel coordinates before the widgets hit-test it,
        // matching the scale used to draw them.
        return f34MouseClickedInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit()), f34DoubleClick);
    }

    @Override public boolean mouseReleased(MouseButtonEvent f34Event) {
        return f34MouseReleasedInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit()));
    }

    private boolean f34MouseClickedInner(MouseButtonEvent f34Event, boolean f34DoubleClick) {
        return super.mouseClicked(f34Event, f34DoubleClick);
    }

    private boolean f34MouseReleasedInner(MouseButtonEvent f34Event) {
        return super.mouseReleased(f34Event);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        float f34Scale = f34Fit();
        // At full size and with no close in progress, drawing skips the transform entirely.
        if (f34Scale >= 1f && !f34Closing) { f34RenderInner(graphics, mouseX, mouseY, partialTick); return; }
        graphics.pose().pushMatrix();
        // Translating to the centre, scaling and translating back shrinks the panel about the
        // screen centre rather than the top-left corner.
        graphics.pose().translate(width / 2f, height / 2f);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-width / 2f, -height / 2f);
        // The mouse position is remapped as well, so hover highlighting follows the scaled
        // buttons.
        f34RenderInner(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, width, f34Scale), (int) F34ResponsiveLayout.mouseY(mouseY, height, f34Scale), partialTick);
        graphics.pose().popMatrix();
    }

    private void f34RenderInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int px = (width - PANEL_W) / 2, py = (height - PANEL_H) / 2;
        graphics.blit(RenderPipelines.GUI_TEXTURED, F34Style.icon(ADDON_ICON, "addon"), px + 18, py + 12, 0, 0, 20, 20, F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32));
        graphics.centeredText(font, title, width / 2, py + 16, 0xFFFFFFFF);
        graphics.centeredText(font, Component.translatable("gui.f34.addons.approval_desc"), width / 2, py + 34, 0xFFAAAAAA);
        var addons = F34AddonManager.getDiscoveredAddons();
        if (addons.isEmpty()) graphics.centeredText(font, Component.translatable("gui.f34.addons.none"), width / 2, py + 112, 0xFFAAAAAA);
        else {
            int y = py + 58;
            for (var addon : addons.stream().limit(5).toList()) {
                graphics.fill(px + 20, y - 4, px + PANEL_W - 20, y + 23, 0x26000000);
                graphics.blit(RenderPipelines.GUI_TEXTURED, addon.icon(), px + 27, y, 0, 0, 18, 18, 32, 32, 32, 32);
                // Green marks approved, red marks rejected, and amber marks pending.
                int statusColor = switch (addon.status()) { case APPROVED -> 0xFF55FF55; case REJECTED -> 0xFFFF5555; default -> 0xFFFFCC33; };
                String statusKey = switch (addon.status()) { case APPROVED -> "gui.f34.addons.status.approved"; case REJECTED -> "gui.f34.addons.status.rejected"; default -> "gui.f34.addons.status.pending"; };
                Component status = Component.translatable(statusKey);
                graphics.text(font, addon.name().copy().append(Component.literal("  [")).append(status).append(Component.literal("]")), px + 51, y, statusColor);
                // A blank description falls back to the addon id, so the detail line never shows
                // only the creator.
                Component description = addon.description().getString().isBlank() ? Component.literal(addon.id()) : addon.description();
                Component details = Component.translatable("gui.f34.addons.creator", addon.creator()).append(Component.literal(" · ")).append(description);
                // rightX stops short of the buttons, which begin at PANEL_W - 108, so the
                // scrolling text never runs under them.
                int textX = px + 51, rightX = px + PANEL_W - 115;
                int overflow = Math.max(0, font.width(details) - (rightX - textX));
                // The scissor confines the sliding detail text to its row between textX and
                // rightX.
                graphics.enableScissor(textX, y + 11, rightX, y + 22);
                graphics.text(font, details, textX - horizontalMarqueeOffset(overflow), y + 12, 0xFFAAAAAA); graphics.disableScissor();
                y += 29;
            }
        }
        // Called last so the widgets draw over the row backgrounds.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) { extractTransparentBackground(graphics);
        float f34Scale = f34Fit();
        if (f34Scale >= 1f && !f34Closing) { f34BackgroundInner(graphics, mouseX, mouseY, partialTick); return; }
        graphics.pose().pushMatrix();
        graphics.pose().translate(width / 2f, height / 2f);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-width / 2f, -height / 2f);
        f34BackgroundInner(graphics, mouseX, mouseY, partialTick);
        graphics.pose().popMatrix();
    }

    /**
     * If F34Style.panel draws nothing and returns false, a nine-slice of the GUI texture is drawn
     * instead.
     */
    private void f34BackgroundInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) { F34Style.notePanel(width, height, (width - PANEL_W) / 2, (height - PANEL_H) / 2, PANEL_W, PANEL_H); if (!F34Style.panel(graphics, (width - PANEL_W) / 2, (height - PANEL_H) / 2, PANEL_W, PANEL_H))
        F34ConfigScreen.drawNineSlice(graphics, GUI_BG, (width - PANEL_W) / 2, (height - PANEL_H) / 2, PANEL_W, PANEL_H, 70, 40, 8); }

    // Scrolls overflowing text to the end and back, pausing at each side.
    private static int horizontalMarqueeOffset(int overflow) {
        // Each pixel of overflow costs 28 ms of travel. With an overflow of 10, travel is 280 ms
        // and the cycle lasts 2960 ms: the text holds at 0 for 1200 ms, then slides (at phase 1340
        // the offset is 10 × 140 / 280 = 5), holds at 10 for 1200 ms, and slides back over the
        // last 280 ms.
        if (overflow <= 0) return 0;
        long pause = 1200L;
        long travel = Math.max(1L, overflow * 28L);
        long phase = System.currentTimeMillis() % (pause * 2L + travel * 2L);
        if (phase < pause) return 0;
        phase -= pause;
        if (phase < travel) return (int) (overflow * phase / travel);
        phase -= travel;
        if (phase < pause) return overflow;
        phase -= pause;
        return overflow - (int) (overflow * phase / travel);
    }

    /**
     * Keeps the game running while the popup is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
