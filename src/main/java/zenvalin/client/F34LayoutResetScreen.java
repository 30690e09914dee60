/*
 * A confirmation menu of reset choices for the layout editor that opened it: each button calls the
 * parent's resetPart with one part key ("position", "size", "rotation", "header", "body",
 * "button", "selected" or "all") and then returns to the parent. Returning can be animated:
 * f34Close only records the closing state, and the screen is switched later from f34Grow, which
 * runs whenever f34Fit is computed for rendering or input. Rendering and all mouse input share the
 * scale from f34Fit, so the buttons are hit where they are drawn while the screen shrinks or is
 * fitted to a small window.
 */
package zenvalin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

final class F34LayoutResetScreen extends Screen {
    /**
     * Screen returned to after a choice or cancel; its resetPart performs the reset itself.
     */
    private final F34SwitcherLayoutScreen parent;

    F34LayoutResetScreen(F34SwitcherLayoutScreen parent) {
        super(Component.translatable("gui.f34.reset_title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Removing old widgets first keeps init from stacking a second set of buttons when it runs
        // again, such as after a resize.
        clearWidgets();
        // The column is 200 wide and centred; its top is 100 above the centre, and rows sit 24
        // apart, so the eighth row is at y + 168.
        int x = width / 2 - 100;
        int y = height / 2 - 100;
        add("gui.f34.reset.position", x, y, () -> parent.resetPart("position"));
        add("gui.f34.reset.size", x, y + 24, () -> parent.resetPart("size"));
        add("gui.f34.reset.rotation", x, y + 48, () -> parent.resetPart("rotation"));
        add("gui.f34.layout.header_bg", x, y + 72, () -> parent.resetPart("header"));
        add("gui.f34.layout.body_bg", x, y + 96, () -> parent.resetPart("body"));
        add("gui.f34.layout.slot_bg", x, y + 120, () -> parent.resetPart("button"));
        add("gui.f34.layout.selected_slot_bg", x, y + 144, () -> parent.resetPart("selected"));
        add("gui.f34.reset.all", x, y + 168, () -> parent.resetPart("all"));
        // The extra 28-pixel step (y + 196) leaves a gap before Cancel; Cancel only closes and
        // resets nothing.
        addRenderableWidget(new F34CustomButton(x, y + 196, 200, 20, Component.translatable("gui.f34.cancel"), b -> f34Close(parent)));
    }

    @Override
    public void onClose() {
        f34Close(parent);
    }

    /**
     * Each choice runs its reset before closing, so the parent already holds the reset values when
     * it is shown again.
     */
    private void add(String key, int x, int y, Runnable action) {
        addRenderableWidget(new F34CustomButton(x, y, 200, 20, Component.translatable(key), b -> {
            action.run();
            f34Close(parent);
        }));
    }

    /**
     * Set when the screen object is built, which gives the start time for the opening pop-up
     * scale.
     */
    private long f34OpenedAt = System.currentTimeMillis();
    private boolean f34Closing;
    private long f34ClosingAt;
    private Screen f34ClosingTo;

    /**
     * With animations on, a second call during the close is ignored, so the first target is kept.
     * Without animations the switch is immediate. When minecraft is not yet set, nothing happens.
     */
    private void f34Close(Screen target) {
        if (minecraft != null && F34Style.animations()) {
            if (f34Closing) {
                return;
            }
            f34Closing = true;
            f34ClosingAt = System.currentTimeMillis();
            f34ClosingTo = target;
        } else if (minecraft != null) {
            minecraft.setScreen(target);
        }
    }

    private float f34Grow() {
        if (!f34Closing) {
            return F34Style.popupScale(f34OpenedAt);
        }
        // Over 140 ms, t runs from 0 to 1 and the scale falls as 1 - 0.06·t², so at 70 ms (t =
        // 0.5) it is 0.985. It never drops below 0.94.
        float t = (System.currentTimeMillis() - f34ClosingAt) / 140f;
        // Clearing the flag before switching screens stops a later call from switching again.
        if (t >= 1f) {
            f34Closing = false;
            if (minecraft != null) {
                minecraft.setScreen(f34ClosingTo);
            }
            return 1f;
        }
        return 1f - 0.06f * (t * t);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        float f34Scale = f34Fit();
        // The plain path is only used at full size and when not closing. Otherwise drawing is
        // scaled about the screen centre, and the mouse is mapped back so hover matches the
        // shrunken buttons.
        if (f34Scale >= 1f && !f34Closing)
            f34RenderInner(g, mouseX, mouseY, partialTick);
        else {
            g.pose().pushMatrix();
            g.pose().translate(width / 2f, height / 2f);
            g.pose().scale(f34Scale, f34Scale);
            g.pose().translate(-width / 2f, -height / 2f);
            f34RenderInner(g, (int) F34ResponsiveLayout.mouseX(mouseX, width, f34Scale), (int) F34ResponsiveLayout.mouseY(mouseY, height, f34Scale), partialTick);
            g.pose().popMatrix();
        }
    }

    private void f34RenderInner(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The title sits 120 above the centre, 20 above the first button.
        g.centeredText(font, title, width / 2, height / 2 - 120, -1);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    private float f34Fit() {
        // Combines the open/close animation factor with a fit factor computed from the child
        // widgets, using 240 and 140 as further sizing arguments.
        return f34Grow() * F34ResponsiveLayout.scaleForWidgets(width, height, children(), 240, 140);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent f34Event, boolean f34DoubleClick) {
        return f34ClickInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit()), f34DoubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent f34Event) {
        return f34ReleaseInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit()));
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent f34Event, double f34DragX, double f34DragY) {
        float f34Scale = f34Fit();
        // Drag distances are divided by the same scale, so a widget moves as far as the pointer
        // does on screen.
        return f34DragInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Scale), f34DragX / f34Scale, f34DragY / f34Scale);
    }

    @Override
    public boolean mouseScrolled(double f34X, double f34Y, double f34ScrollX, double f34ScrollY) {
        float f34Scale = f34Fit();
        return f34ScrollInner(F34ResponsiveLayout.mouseX(f34X, width, f34Scale), F34ResponsiveLayout.mouseY(f34Y, height, f34Scale), f34ScrollX, f34ScrollY);
    }

    /**
     * Each helper hands already mapped coordinates on to the default Screen handling.
     */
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
