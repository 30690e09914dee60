/*
 * Lets the user turn an instance's icon into a player head by typing a username of up to 16
 * characters and choosing a 2D or 3D style, prefilled from the current icon when it already is
 * one. Apply builds the icon with F34PlayerHeadUtil.createIcon and hands it to the parent's
 * setIcon only when the name is not blank, then returns to the parent. f34Fit multiplies the
 * open/close animation scale by a responsive fit scale. Drawing and all mouse input use that
 * factor around the screen centre, so clicks land on the widgets as drawn. With animations on,
 * closing only records a target, and f34Grow switches screens once 140 ms have passed.
 */
package zenvalin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class F34InstancePlayerHeadScreen extends Screen {
    private final F34EditInstanceScreen parent;
    /**
     * Stays empty when the current icon is not a player head, so Apply then leaves the icon
     * unchanged.
     */
    private String username = "";
    private boolean threeDimensional;
    private EditBox nameBox;
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");

    public F34InstancePlayerHeadScreen(F34EditInstanceScreen parent, String currentIcon) {
        super(Component.translatable("gui.f34.player_head.title"));
        this.parent = parent;
        if (F34PlayerHeadUtil.isPlayerHead(currentIcon)) {
            this.username = F34PlayerHeadUtil.username(currentIcon);
            this.threeDimensional = F34PlayerHeadUtil.is3D(currentIcon);
        }
    }

    @Override
    protected void init() {
        int x = (this.width - 260) / 2;
        int y = (this.height - 160) / 2;

        this.nameBox = new EditBox(this.font, x + 25, y + 45, 210, 20, Component.translatable("gui.f34.player_head.name"));
        // The box accepts at most 16 characters.
        this.nameBox.setMaxLength(16);
        this.nameBox.setValue(this.username);
        // Mirrors every edit into username, so a later rerun of init restores the typed text
        // through setValue above.
        this.nameBox.setResponder(value -> this.username = value);
        this.addRenderableWidget(this.nameBox);

        // Flips threeDimensional and relabels itself, so the label always shows the current mode.
        this.addRenderableWidget(new F34CustomButton(x + 25, y + 78, 210, 20,
                Component.translatable(this.threeDimensional ? "gui.f34.player_head.3d" : "gui.f34.player_head.2d"),
                b -> { this.threeDimensional = !this.threeDimensional; b.setMessage(Component.translatable(this.threeDimensional ? "gui.f34.player_head.3d" : "gui.f34.player_head.2d")); }));

        this.addRenderableWidget(new F34CustomButton(x + 20, y + 120, 100, 20,
                Component.translatable("gui.f34.apply"), b -> {
            // A blank name keeps the old icon, but the screen still closes.
            if (!this.username.isBlank()) {
                this.parent.setIcon(F34PlayerHeadUtil.createIcon(this.username, this.threeDimensional));
            }
            f34Close(this.parent);
        }));
        this.addRenderableWidget(new F34CustomButton(x + 140, y + 120, 100, 20,
                Component.translatable("gui.f34.cancel"), b -> f34Close(this.parent)));
    }

    // Subtle open/close motion (size/position only; translucent backdrop kept).
    private long f34OpenedAt = System.currentTimeMillis();
    /**
     * Set for the length of the close animation; while it is true, further close requests are
     * ignored.
     */
    private boolean f34Closing;
    private long f34ClosingAt;
    private Screen f34ClosingTo;

    /**
     * Restarts the open animation when the screen is shown rather than when it was constructed.
     */
    @Override public void added() { this.f34OpenedAt = System.currentTimeMillis(); super.added(); }

    @Override
    public void onClose() {
        // Escape also goes through f34Close, so it animates back to the parent.
        f34Close(this.parent);
    }

    private void f34Close(Screen target) {
        // With no client instance neither branch runs and the screen stays open.
        if (this.minecraft != null && F34Style.animations()) {
            if (this.f34Closing) {
                return;
            }
            this.f34Closing = true;
            this.f34ClosingAt = System.currentTimeMillis();
            this.f34ClosingTo = target;
        } else if (this.minecraft != null) { this.minecraft.setScreen(target); }
    }

    private float f34Grow() {
        if (!this.f34Closing) {
            return F34Style.popupScale(this.f34OpenedAt);
        }
        // t is the fraction of the 140 ms close; the scale is 1 - 0.06·t², e.g. t = 0.5 gives
        // 0.985, falling to 0.94 at the end.
        float t = (System.currentTimeMillis() - this.f34ClosingAt) / 140.0F;
        // Once the close finishes, this render-time call performs the actual screen switch and
        // clears the flag.
        if (t >= 1.0F) { this.f34Closing = false; if (this.minecraft != null) { this.minecraft.setScreen(this.f34ClosingTo); } return 1.0F; }
        return 1.0F - 0.06F * (t * t);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        float f34Scale = f34Fit();
        // At full size and not closing, draw directly with no transform.
        if (f34Scale >= 1.0F && !this.f34Closing) {
            this.f34RenderInner(graphics, mouseX, mouseY, partialTick);
            return;
        }
        graphics.pose().pushMatrix();
        // Scales about the screen centre by translating there, scaling, and translating back.
        graphics.pose().translate(this.width / 2.0F, this.height / 2.0F);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-this.width / 2.0F, -this.height / 2.0F);
        // The mouse is mapped back into unscaled coordinates so hover tests match the drawn
        // widgets.
        this.f34RenderInner(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, this.width, f34Scale), (int) F34ResponsiveLayout.mouseY(mouseY, this.height, f34Scale), partialTick);
        graphics.pose().popMatrix();
    }

    private void f34RenderInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int y = (this.height - 160) / 2;
        graphics.centeredText(this.font, this.title, this.width / 2, y + 13, 0xFFFFFFFF);
        // width/2 - 105 equals x + 25, since x = width/2 - 130, so the label lines up with the
        // name box.
        graphics.text(this.font, Component.translatable("gui.f34.player_head.name"), this.width / 2 - 105, y + 34, 0xFFAAAAAA);

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Keep world/menu visible behind the panel.
        this.extractTransparentBackground(graphics);
        // f34Fit runs f34Grow, so drawing the background can also complete a pending close.
        float f34Scale = f34Fit();
        if (f34Scale >= 1.0F && !this.f34Closing) {
            this.f34BackgroundInner(graphics, mouseX, mouseY, partialTick);
            return;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(this.width / 2.0F, this.height / 2.0F);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-this.width / 2.0F, -this.height / 2.0F);
        this.f34BackgroundInner(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, this.width, f34Scale), (int) F34ResponsiveLayout.mouseY(mouseY, this.height, f34Scale), partialTick);
        graphics.pose().popMatrix();
    }

    private void f34BackgroundInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = (this.width - 260) / 2;
        int y = (this.height - 160) / 2;
        F34Style.notePanel(this.width, this.height, x, y, 260, 160);
        // F34ConfigScreen.drawNineSlice draws the texture panel only when F34Style.panel returns
        // false.
        if (!F34Style.panel(graphics, x, y, 260, 160)) F34ConfigScreen.drawNineSlice(graphics, GUI_BG, x, y, 260, 160, 70, 40, 8);
    }

    private float f34Fit() {
        return f34Grow() * F34ResponsiveLayout.scaleForWidgets(this.width, this.height, this.children(), 240, 140);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent f34Event, boolean f34DoubleClick) {
        return this.f34ClickInner(F34ResponsiveLayout.mouse(f34Event, this.width, this.height, f34Fit()), f34DoubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent f34Event) {
        return this.f34ReleaseInner(F34ResponsiveLayout.mouse(f34Event, this.width, this.height, f34Fit()));
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent f34Event, double f34DragX, double f34DragY) {
        float f34Scale = f34Fit();
        // Drag deltas are divided by the scale, e.g. a 4-pixel drag at scale 0.5 becomes 8 units.
        return this.f34DragInner(F34ResponsiveLayout.mouse(f34Event, this.width, this.height, f34Scale), f34DragX / f34Scale, f34DragY / f34Scale);
    }

    @Override
    public boolean mouseScrolled(double f34X, double f34Y, double f34ScrollX, double f34ScrollY) {
        float f34Scale = f34Fit();
        return this.f34ScrollInner(F34ResponsiveLayout.mouseX(f34X, this.width, f34Scale), F34ResponsiveLayout.mouseY(f34Y, this.height, f34Scale), f34ScrollX, f34ScrollY);
    }

    /**
     * Each inner helper passes the already mapped input to the base Screen handling.
     */
    private boolean f34ClickInner(MouseButtonEvent event, boolean doubleClick) { return super.mouseClicked(event, doubleClick); }

    private boolean f34ReleaseInner(MouseButtonEvent event) { return super.mouseReleased(event); }

    private boolean f34DragInner(MouseButtonEvent event, double dragX, double dragY) { return super.mouseDragged(event, dragX, dragY); }

    private boolean f34ScrollInner(double mouseX, double mouseY, double scrollX, double scrollY) { return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY); }
}
