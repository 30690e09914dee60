/*
 * Shows a yes/no confirmation popup over a transparent background. "No" or Escape returns straight
 * to the editor screen, while "yes" goes to the parent screen, with a short shrink first when
 * F34Style animations are on. Drawing is scaled about the screen center by f34Fit. That value
 * multiplies the open/close factor from f34Grow by a responsive factor that fits the widgets into
 * a 240 by 140 area, and the mouse handlers map coordinates back through the same scale before
 * delegating to Screen.
 */
package zenvalin.client;

import net.minecraft.client.GameNarrator;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class F34CancelConfirmScreen extends Screen {
    private final Screen editor;
    private final Screen parent;

    public F34CancelConfirmScreen(Screen editor, Screen parent) {
        super(GameNarrator.NO_TITLE);
        this.editor = editor;
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Both 100-wide buttons sit on the vertical center, 105 left and 5 right of it, leaving a
        // 10-pixel gap so the pair spans 210 pixels.
        int y = this.height / 2;
        this.addRenderableWidget(new F34CustomButton(this.width / 2 - 105, y, 100, 20, Component.translatable("gui.yes"), button -> f34Close(parent)));
        this.addRenderableWidget(new F34CustomButton(this.width / 2 + 5, y, 100, 20, Component.translatable("gui.no"), button -> this.minecraft.setScreen(editor)));
    }

    private long f34OpenedAt = System.currentTimeMillis();

    @Override
    public void added() {
        // Restarts the pop-in timing when the screen is shown, since the field initializer ran at
        // construction, which may be earlier.
        f34OpenedAt = System.currentTimeMillis();
        super.added();
    }

    private boolean f34Closing;
    private long f34ClosingAt;
    private Screen f34ClosingTo;

    private void f34Close(Screen target) {
        // Without animations, or without a client, the switch happens at once; otherwise only the
        // closing state is recorded and f34Grow performs the switch later.
        if (minecraft == null || !F34Style.animations()) { if (minecraft != null) minecraft.setScreen(target); return; }
        // A second "yes" click during the animation is ignored, keeping the first start time and
        // target.
        if (f34Closing) return;
        f34Closing = true;
        f34ClosingAt = System.currentTimeMillis();
        f34ClosingTo = target;
    }

    private float f34Grow() {
        if (!f34Closing) return F34Style.popupScale(f34OpenedAt);
        // t runs from 0 to 1 over 140 ms. For example, 70 ms gives t = 0.5 and a scale of 1 - 0.06
        // * 0.25 = 0.985, shrinking to 0.94 at the end.
        float t = (System.currentTimeMillis() - f34ClosingAt) / 140f;
        // Because f34Grow runs from rendering and from every input handler, the first such call
        // after 140 ms clears the flag and shows the stored target.
        if (t >= 1f) { f34Closing = false; if (minecraft != null) minecraft.setScreen(f34ClosingTo); return 1f; }
        return 1f - 0.06f * (t * t);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(graphics);
        float f34Scale = f34Fit();
        // Takes the unscaled path only when the fitted scale is at least 1 and no close animation
        // is running.
        if (f34Scale >= 1f && !f34Closing) { f34RenderInner(graphics, mouseX, mouseY, partialTick); return; }
        graphics.pose().pushMatrix();
        graphics.pose().translate(width / 2f, height / 2f);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-width / 2f, -height / 2f);
        // The pose is scaled, so the cursor is converted into the same scaled space for widget
        // hover checks.
        f34RenderInner(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, width, f34Scale), (int) F34ResponsiveLayout.mouseY(mouseY, height, f34Scale), partialTick);
        graphics.pose().popMatrix();
    }

    private void f34RenderInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.centeredText(this.font, Component.translatable("gui.f34.cancel_confirm.title"), this.width / 2, this.height / 2 - 28, -1);
        graphics.centeredText(this.font, Component.translatable("gui.f34.cancel_confirm.message"), this.width / 2, this.height / 2 - 13, 0xFFBBBBBB);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(editor);
    }

    private float f34Fit() { return f34Grow() * F34ResponsiveLayout.scaleForWidgets(width, height, children(), 240, 140); }
    @Override
    public boolean mouseClicked(MouseButtonEvent f34Event, boolean f34DoubleClick) {
        return f34ClickInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit()), f34DoubleClick);
    }
    @Override
    public boolean mouseReleased(MouseButtonEvent f34Event) { return f34ReleaseInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit())); }
    @Override
    public boolean mouseDragged(MouseButtonEvent f34Event, double f34DragX, double f34DragY) {
        // Drag deltas are divided by the scale too, so a 10-pixel drag at scale 0.5 moves widgets
        // by 20 units.
        float f34Scale = f34Fit(); return f34DragInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Scale), f34DragX / f34Scale, f34DragY / f34Scale);
    }
    @Override
    public boolean mouseScrolled(double f34X, double f34Y, double f34ScrollX, double f34ScrollY) {
        float f34Scale = f34Fit(); return f34ScrollInner(F34ResponsiveLayout.mouseX(f34X, width, f34Scale), F34ResponsiveLayout.mouseY(f34Y, height, f34Scale), f34ScrollX, f34ScrollY);
    }

    private boolean f34ClickInner(MouseButtonEvent event, boolean doubleClick) {
        return super.mouseClicked(event, doubleClick);
    }

    private boolean f34ReleaseInner(MouseButtonEvent event) {
        return super.mouseReleased(event);
    }

    private boolean f34DragInner(MouseButtonEvent event, double dragX, double dragY) {
        return super.mouseDragged(event, dragX, dragY);
    }

    private boolean f34ScrollInner(double mouseX, double mouseY, double scrollX, double scrollY) {
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
