/*
 * A popup offers three ways to pick the icon for the slot being edited in the parent screen. The
 * item option opens an item picker. The image option opens a texture picker, which writes its
 * result back through parent.setIcon. The player head option opens a head screen, and cancel
 * returns to the parent. The item button's preview shows a random registry item that changes every
 * three seconds while the screen is drawn. Drawing, background and mouse input all share the scale
 * from f34Fit, which combines an open/close animation with a fit-to-screen factor, and with
 * animations on, closing is deferred until the 140 ms shrink finishes.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class F34IconSourceScreen extends Screen {
    private final F34EditSlotScreen parent;
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final Identifier PHOTO_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/image.png");
    /**
     * Filled from the item registry on the first init only; later inits, for example on resize,
     * reuse it.
     */
    private final List<Item> itemPool = new ArrayList<>();
    private final Random random = new Random();
    private F34IconChoiceButton itemButton;
    /**
     * Wall-clock milliseconds at which the item preview is next replaced.
     */
    private long nextItemChange;

    public F34IconSourceScreen(F34EditSlotScreen parent) {
        super(Component.translatable("gui.f34.icon_source"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        int w = 220;
        int h = 150;
        // Centres the 220x150 panel; a 480-wide screen gives x = (480 - 220) / 2 = 130.
        int x = (this.width - w) / 2;
        int y = (this.height - h) / 2;
        // Without this guard every re-init would append the whole registry again, creating
        // duplicates.
        if (this.itemPool.isEmpty()) {
            BuiltInRegistries.ITEM.forEach(this.itemPool::add);
        }
        // The sub-pickers replace this screen directly rather than going through f34Close, so no
        // shrink animation plays.
        this.itemButton = new F34IconChoiceButton(
                x + 25,
                y + 35,
                170,
                22,
                Component.translatable("gui.f34.button.item"),
                F34IconChoiceButton.IconKind.ITEM,
                null,
                button -> this.minecraft.setScreen(new F34ItemPickerScreen(this.parent, this.parent.getSlotIndex()))
        );
        // Must run after itemButton is assigned, otherwise randomizeItemIcon returns early; it
        // also restarts the three-second timer.
        this.randomizeItemIcon();
        this.addRenderableWidget(this.itemButton);
        this.addRenderableWidget(new F34IconChoiceButton(
                x + 25,
                y + 62,
                170,
                22,
                Component.translatable("gui.f34.button.photo"),
                F34IconChoiceButton.IconKind.PHOTO,
                F34Style.icon(PHOTO_ICON, "image"),
                button -> this.minecraft.setScreen(new F34TexturePickerScreen(
                        this.parent,
                        this.parent.getIconId(),
                        value -> {
                            // A null or empty result leaves the parent's icon unchanged.
                            if (value != null && !value.isEmpty()) {
                                this.parent.setIcon(value);
                            }
                        }
                ))
        ));
        this.addRenderableWidget(new F34IconChoiceButton(
                x + 25,
                y + 89,
                170,
                22,
                Component.translatable("gui.f34.button.player_head"),
                F34IconChoiceButton.IconKind.PLAYER_HEAD,
                null,
                button -> this.minecraft.setScreen(new F34PlayerHeadScreen(this.parent))
        ));
        this.addRenderableWidget(new F34CustomButton(x + 65, y + 118, 90, 18, Component.translatable("gui.f34.cancel"), button -> f34Close(this.parent)));
    }

    /**
     * Set at construction and reset in added(), so the popup animation is timed from when the
     * screen is actually shown.
     */
    private long f34OpenedAt = System.currentTimeMillis();
    private boolean f34Closing;
    private long f34ClosingAt;
    private Screen f34ClosingTo;

    @Override
    public void added() {
        this.f34OpenedAt = System.currentTimeMillis();
        super.added();
    }

    @Override
    public void onClose() {
        f34Close(this.parent);
    }

    private void f34Close(Screen target) {
        // If minecraft is null nothing happens at all; with animations off the switch is
        // immediate.
        if (this.minecraft == null || !F34Style.animations()) {
            if (this.minecraft != null) this.minecraft.setScreen(target);
            return;
        }
        // Repeated close requests during the shrink are ignored, keeping the first start time and
        // target.
        if (this.f34Closing) return;
        this.f34Closing = true;
        this.f34ClosingAt = System.currentTimeMillis();
        this.f34ClosingTo = target;
    }

    private float f34Grow() {
        if (this.f34Closing) {
            // t runs from 0 to 1 over 140 ms and the scale is 1 - 0.06 t², so at 70 ms t = 0.5 and
            // the scale is 0.985.
            float t = (System.currentTimeMillis() - this.f34ClosingAt) / 140.0F;
            // Ending the animation switches screens from inside whichever caller asked for the
            // scale, including input handlers via f34Fit.
            if (t >= 1.0F) {
                this.f34Closing = false;
                if (this.minecraft != null) this.minecraft.setScreen(this.f34ClosingTo);
                return 1.0F;
            }
            return 1.0F - 0.06F * (t * t);
        }
        return F34Style.popupScale(this.f34OpenedAt);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        float f34Scale = f34Fit();
        // Fast path: at full size and not closing, no pose transform is pushed.
        if (f34Scale >= 1.0F && !this.f34Closing) {
            f34RenderInner(graphics, mouseX, mouseY, partialTick);
            return;
        }
        graphics.pose().pushMatrix();
        // Translate, scale, translate back scales about the centre; with scale 0.5 on a 400-wide
        // screen, x = 0 lands at 100.
        graphics.pose().translate(this.width / 2.0F, this.height / 2.0F);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-this.width / 2.0F, -this.height / 2.0F);
        f34RenderInner(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, this.width, f34Scale), (int) F34ResponsiveLayout.mouseY(mouseY, this.height, f34Scale), partialTick);
        graphics.pose().popMatrix();
    }

    private void f34RenderInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The preview only advances when this runs, so it changes only while the screen is being
        // drawn.
        if (System.currentTimeMillis() >= this.nextItemChange) {
            this.randomizeItemIcon();
        }
        // Uses the same 150 panel height as init, so the title sits 13 pixels below the panel's
        // top edge.
        int y = (this.height - 150) / 2;
        graphics.centeredText(this.font, this.title, this.width / 2, y + 13, -1);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void randomizeItemIcon() {
        if (this.itemButton == null || this.itemPool.isEmpty()) {
            return;
        }
        Item item = this.itemPool.get(this.random.nextInt(this.itemPool.size()));
        this.itemButton.setItem(F34ConfigScreen.createVisualStack(item));
        this.nextItemChange = System.currentTimeMillis() + 3000L;
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn before any transform so the dimmed backdrop still covers the whole screen when the
        // panel is scaled.
        this.extractTransparentBackground(graphics);
        float f34Scale = f34Fit();
        if (f34Scale >= 1.0F && !this.f34Closing) {
            f34BackgroundInner(graphics, mouseX, mouseY, partialTick);
            return;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(this.width / 2.0F, this.height / 2.0F);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-this.width / 2.0F, -this.height / 2.0F);
        f34BackgroundInner(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, this.width, f34Scale), (int) F34ResponsiveLayout.mouseY(mouseY, this.height, f34Scale), partialTick);
        graphics.pose().popMatrix();
    }

    private void f34BackgroundInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int w = 220;
        int h = 150;
        F34Style.notePanel(this.width, this.height, (this.width - w) / 2, (this.height - h) / 2, w, h);
        // When F34Style.panel returns false, GUI_BG is drawn as a nine-slice instead.
        if (!F34Style.panel(graphics, (this.width - w) / 2, (this.height - h) / 2, w, h)) {
            F34ConfigScreen.drawNineSlice(graphics, GUI_BG, (this.width - w) / 2, (this.height - h) / 2, w, h, 70, 40, 8);
        }
    }

    /**
     * Returning false keeps the game running behind the popup.
     */
    public boolean isPauseScreen() {
        return false;
    }

    private float f34Fit() {
        // Multiplies the animation factor by a layout factor computed from the current widgets and
        // a 240x140 reference size.
        return f34Grow() * F34ResponsiveLayout.scaleForWidgets(this.width, this.height, this.children(), 240, 140);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent f34Event, boolean f34DoubleClick) {
        return f34ClickInner(F34ResponsiveLayout.mouse(f34Event, this.width, this.height, f34Fit()), f34DoubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent f34Event) {
        return f34ReleaseInner(F34ResponsiveLayout.mouse(f34Event, this.width, this.height, f34Fit()));
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent f34Event, double f34DragX, double f34DragY) {
        float f34Scale = f34Fit();
        // Drag deltas are divided by the scale to match the unscaled layout; at scale 0.5 a
        // 10-pixel drag becomes 20.
        return f34DragInner(F34ResponsiveLayout.mouse(f34Event, this.width, this.height, f34Scale), f34DragX / f34Scale, f34DragY / f34Scale);
    }

    @Override
    public boolean mouseScrolled(double f34X, double f34Y, double f34ScrollX, double f34ScrollY) {
        float f34Scale = f34Fit();
        return f34ScrollInner(F34ResponsiveLayout.mouseX(f34X, this.width, f34Scale), F34ResponsiveLayout.mouseY(f34Y, this.height, f34Scale), f34ScrollX, f34ScrollY);
    }

    /**
     * These helpers call the base Screen handlers directly, so the overridden handlers above do
     * not recurse.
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
