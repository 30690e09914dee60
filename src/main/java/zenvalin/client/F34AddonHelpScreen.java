/*
 * A help popup shows eleven translated instruction lines, with one button that copies an AI prompt
 * for the selected game language to the clipboard and another that returns to the parent. Two
 * scales nest. The outer render methods apply the grow/shrink animation around the screen centre.
 * The inner ones add a responsive scale that fits the 500x300 content, and that content space is
 * where the buttons are placed. Closing is deferred as in the action list popup: f34Grow switches
 * screens 140 ms after the request. Clicks and releases are mapped through the responsive scale
 * only.
 */
package zenvalin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class F34AddonHelpScreen extends Screen {
    /**
     * Unscaled content size; every position in init and rendering is relative to this box centred
     * on screen.
     */
    private static final int CONTENT_W = 500, CONTENT_H = 300;
    private final Screen parent;
    /**
     * Set by the copy button and never reset in this class, so the confirmation line stays visible
     * for the rest of this screen's life.
     */
    private boolean copied;
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    public F34AddonHelpScreen(Screen parent) { super(Component.translatable("gui.f34.addons.howto_title")); this.parent = parent; }
    /**
     * Buttons are placed at y + 264 in content coordinates, because they are drawn under the
     * responsive scale. The copy button takes the selected language code and puts the matching
     * F34AddonAiPrompt text on the clipboard.
     */
    @Override protected void init() { super.init(); int y = (this.height - CONTENT_H) / 2; this.addRenderableWidget(new F34CustomButton(this.width / 2 - 170, y + 264, 210, 20, Component.translatable("gui.f34.addons.ai_copy"), b -> { String lang = this.minecraft.getLanguageManager().getSelected(); this.minecraft.keyboardHandler.setClipboard(F34AddonAiPrompt.forLanguage(lang)); copied = true; })); this.addRenderableWidget(new F34CustomButton(this.width / 2 + 50, y + 264, 120, 20, Component.translatable("gui.f34.cancel"), b -> f34Close(parent))); }
    private long f34OpenedAt = System.currentTimeMillis();
    private boolean f34Closing;
    private long f34ClosingAt;
    private Screen f34ClosingTo;
    @Override public void added() { f34OpenedAt = System.currentTimeMillis(); super.added(); }
    private void f34Close(Screen target) {
        // Without a client or with animations off, the switch is immediate; otherwise only the
        // first close request is recorded.
        if (minecraft == null || !F34Style.animations()) { if (minecraft != null) minecraft.setScreen(target); return; }
        if (f34Closing) return; f34Closing = true; f34ClosingAt = System.currentTimeMillis(); f34ClosingTo = target;
    }
    /**
     * This uses the same timing as the list popup: a quadratic shrink to 0.94 over 140 ms, after
     * which the recorded screen is set.
     */
    private float f34Grow() {
        if (!f34Closing) return F34Style.popupScale(f34OpenedAt);
        float t = (System.currentTimeMillis() - f34ClosingAt) / 140.0F;
        if (t >= 1f) { f34Closing = false; if (minecraft != null) minecraft.setScreen(f34ClosingTo); return 1f; }
        return 1f - 0.06f * (t * t);
    }
    /**
     * The outer transform applies only the animation scale and passes the mouse through unchanged;
     * the responsive scale and mouse mapping happen inside f34RenderInner.
     */
    @Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) { float grow = f34Grow(); if (grow >= 1f && !f34Closing) { f34RenderInner(g, mx, my, pt); return; } g.pose().pushMatrix(); g.pose().translate(width / 2f, height / 2f); g.pose().scale(grow, grow); g.pose().translate(-width / 2f, -height / 2f); f34RenderInner(g, mx, my, pt); g.pose().popMatrix(); }
    private void f34RenderInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Everything drawn after this push is in content units, centred on screen, until the
        // matching pop at the end of the method.
        float scale = F34ResponsiveLayout.scale(this.width, this.height, CONTENT_W, CONTENT_H); graphics.pose().pushMatrix(); graphics.pose().translate(this.width / 2f, this.height / 2f); graphics.pose().scale(scale, scale); graphics.pose().translate(-this.width / 2f, -this.height / 2f); int w = CONTENT_W, h = CONTENT_H, x = (this.width - w) / 2, y = (this.height - h) / 2;
        graphics.centeredText(this.font, this.title, this.width / 2, y + 14, -1);
        String[] lines = {"gui.f34.addons.help.1","gui.f34.addons.help.2","gui.f34.addons.help.3","gui.f34.addons.help.4","gui.f34.addons.help.5","gui.f34.addons.help.6","gui.f34.addons.help.7","gui.f34.addons.help.8","gui.f34.addons.help.9","gui.f34.addons.help.10","gui.f34.addons.help.11"};
        int ty = y + 38; for (String key : lines) { graphics.text(this.font, Component.translatable(key), x + 25, ty, key.endsWith(".1") || key.endsWith(".5") || key.endsWith(".9") ? 0xffffffff : 0xffcccccc); ty += 18; }
        if (copied) graphics.centeredText(this.font, Component.translatable("gui.f34.addons.ai_copied"), this.width / 2, y + 249, 0xff55ff55);
        // The mouse is converted into content units before the widgets render, so button hover
        // matches the scaled drawing; the pop closes the push made at the top.
        super.extractRenderState(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, this.width, scale), (int) F34ResponsiveLayout.mouseY(mouseY, this.height, scale), partialTick); graphics.pose().popMatrix();
    }
    @Override public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) { extractTransparentBackground(g); float grow = f34Grow(); if (grow >= 1f && !f34Closing) { f34BackgroundInner(g, mx, my, pt); return; } g.pose().pushMatrix(); g.pose().translate(width / 2f, height / 2f); g.pose().scale(grow, grow); g.pose().translate(-width / 2f, -height / 2f); f34BackgroundInner(g, mx, my, pt); g.pose().popMatrix(); }
    private void f34BackgroundInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The panel uses the same responsive transform as the content, so its edges line up with
        // the text and buttons.
        float scale = F34ResponsiveLayout.scale(this.width, this.height, CONTENT_W, CONTENT_H); graphics.pose().pushMatrix(); graphics.pose().translate(this.width / 2f, this.height / 2f); graphics.pose().scale(scale, scale); graphics.pose().translate(-this.width / 2f, -this.height / 2f); int w = CONTENT_W, h = CONTENT_H; F34Style.notePanel(this.width, this.height, (this.width - w) / 2, (this.height - h) / 2, w, h); if (!F34Style.panel(graphics, (this.width - w) / 2, (this.height - h) / 2, w, h)) F34ConfigScreen.drawNineSlice(graphics, GUI_BG, (this.width - w) / 2, (this.height - h) / 2, w, h, 70, 40, 8); graphics.pose().popMatrix();
    }
    /**
     * Clicks are converted with the responsive content scale, matching the coordinates init used
     * for the buttons.
     */
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { float scale = F34ResponsiveLayout.scale(this.width, this.height, CONTENT_W, CONTENT_H); return super.mouseClicked(F34ResponsiveLayout.mouse(event, this.width, this.height, scale), doubleClick); }
    @Override public boolean mouseReleased(MouseButtonEvent event) { float scale = F34ResponsiveLayout.scale(this.width, this.height, CONTENT_W, CONTENT_H); return super.mouseReleased(F34ResponsiveLayout.mouse(event, this.width, this.height, scale)); }
    @Override public boolean isPauseScreen() { return false; }
}
