/*
 * Edits the name and icon of an instance on a detached copy and writes the changes to the parent
 * F34ConfigScreen only when Apply is pressed. The icon may be an item id, a texture file name or a
 * player-head value, and each kind is previewed differently; three buttons open picker screens
 * that feed back through setIcon. Drawing and mouse input both go through f34Fit, which multiplies
 * an open/close animation scale by a responsive layout scale, and mouse coordinates are mapped
 * back through F34ResponsiveLayout so clicks land on the scaled widgets. When animations are on,
 * closing is deferred: f34Close only records the target screen, and the switch happens once the
 * shrink animation ends.
 */
package zenvalin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class F34EditInstanceScreen extends Screen {
    private final RandomSource random = RandomSource.create();
    private final F34ConfigScreen parent;
    /**
     * With -1, Apply appends the copy as a new instance instead of overwriting an existing one.
     */
    private final int instanceIndex; // -1 для нового
    /**
     * Edits go here, so Cancel can drop them without touching the parent's list.
     */
    private final F34Config.InstanceConfig instanceCopy;
    private ItemStack previewStack = ItemStack.EMPTY;
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");

    public F34EditInstanceScreen(F34ConfigScreen parent, int instanceIndex, F34Config.InstanceConfig currentConfig) {
        super(Component.translatable("gui.f34.instances_title"));
        this.parent = parent;
        this.instanceIndex = instanceIndex;
        // Only the name, icon, enabled flag, source ids and buttons carry over from currentConfig.
        // The button entries are appended to the copy's list, but they are the same objects as in
        // the original.
        this.instanceCopy = new F34Config.InstanceConfig(currentConfig.name, currentConfig.icon);
        // Copy fields we want to keep
        this.instanceCopy.enabled = currentConfig.enabled;
        this.instanceCopy.sourceAddonId = currentConfig.sourceAddonId;
        this.instanceCopy.sourceInstanceId = currentConfig.sourceInstanceId;
        // Buttons are copied as well
        this.instanceCopy.buttons.addAll(currentConfig.buttons);
        
        updatePreview();
    }

    /**
     * Called by the picker screens; it also refreshes the item preview.
     */
    public void setIcon(String iconId) { 
        this.instanceCopy.icon = iconId; 
        this.updatePreview();
    }

    /**
     * Builds an item preview only when the icon is not a texture file and parses as a registered
     * item other than air; in every other case the stack stays empty, and the render code previews
     * the icon by other means.
     */
    private void updatePreview() {
        this.previewStack = ItemStack.EMPTY;
        if (instanceCopy.icon == null || instanceCopy.icon.isEmpty()) return;
        if (!F34DynamicTextures.isTextureFile(instanceCopy.icon)) {
            Identifier id = Identifier.tryParse(instanceCopy.icon);
            if (id != null) {
                Item item = BuiltInRegistries.ITEM.get(id).map(Holder::value).orElse(Items.AIR);
                if (item != Items.AIR) this.previewStack = F34ConfigScreen.createVisualStack(item);
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // init runs again on resize and on return from a picker, so widgets are rebuilt from
        // instanceCopy and earlier edits are kept.
        this.clearWidgets();
        
        int panelW = 300, panelH = 140;
        int panelX = (this.width - panelW) / 2, panelY = (this.height - panelH) / 2;
        int inputX = panelX + 25;
        int inputW = 250;

        EditBox nameBox = new EditBox(this.font, inputX, panelY + 40, inputW, 18, Component.translatable("gui.f34.instance_name"));
        nameBox.setValue(instanceCopy.name); 
        // Every keystroke is written straight into the copy, not into the parent's config.
        nameBox.setResponder(val -> instanceCopy.name = val);
        this.addRenderableWidget(nameBox);

        // Icon label
        String displayIcon = instanceCopy.icon;
        if (displayIcon == null || displayIcon.isEmpty()) displayIcon = "minecraft:stone";
        Component buttonText = Component.literal(displayIcon);
        
        if (!F34DynamicTextures.isTextureFile(displayIcon)) {
            Identifier id = Identifier.tryParse(displayIcon);
            if (id != null) {
                Item item = BuiltInRegistries.ITEM.get(id).map(Holder::value).orElse(Items.AIR);
                if (item != Items.AIR) {
                    buttonText = Component.translatable(item.getDescriptionId());
                }
            }
        }

        // Three equal-width icon source buttons in one row
        int buttonGap = 2;
        // Splits the 250-pixel row into three buttons with 2-pixel gaps: (250 - 4) / 3 = 82 each.
        int smallButtonWidth = (inputW - buttonGap * 2) / 3;
        F34IconChoiceButton selectItemButton = new F34IconChoiceButton(inputX, panelY + 75, smallButtonWidth, 18,
                Component.translatable("gui.f34.button.item"), F34IconChoiceButton.IconKind.ITEM, null,
                button -> minecraft.setScreen(new F34ItemPickerScreen(this, 0)));
        // A random registered item, chosen again on every init, is shown as decoration on the item
        // button.
        selectItemButton.setItem(F34ConfigScreen.createVisualStack(BuiltInRegistries.ITEM.getRandom(random)
                .map(Holder::value).orElse(Items.STONE)));
        this.addRenderableWidget(selectItemButton);

        // The texture picker's callback ignores null or empty results, so backing out keeps the
        // current icon.
        F34IconChoiceButton selectPhotoButton = new F34IconChoiceButton(inputX + smallButtonWidth + buttonGap, panelY + 75, smallButtonWidth, 18,
                Component.translatable("gui.f34.button.photo"), F34IconChoiceButton.IconKind.PHOTO,
                F34Style.icon(Identifier.fromNamespaceAndPath("f34", "textures/gui/image.png"), "image"),
                button -> minecraft.setScreen(new F34TexturePickerScreen(this, instanceCopy.icon, val -> { if (val != null && !val.isEmpty()) setIcon(val); })));
        this.addRenderableWidget(selectPhotoButton);

        // The last button takes whatever width remains (250 - 168 = 82 here), so any rounding
        // remainder from the split lands on it.
        F34IconChoiceButton selectHeadButton = new F34IconChoiceButton(inputX + (smallButtonWidth + buttonGap) * 2, panelY + 75,
                inputW - (smallButtonWidth + buttonGap) * 2, 18,
                Component.translatable("gui.f34.button.player_head"), F34IconChoiceButton.IconKind.PLAYER_HEAD, null,
                button -> minecraft.setScreen(new F34InstancePlayerHeadScreen(this, instanceCopy.icon)));
        this.addRenderableWidget(selectHeadButton);

        // Apply / cancel
        this.addRenderableWidget(new F34CustomButton(panelX + 20, panelY + 105, 90, 20, Component.translatable("gui.f34.apply"), b -> {
            // A new instance appends this very copy to the parent's list and then opens the
            // buttons editor for the new index, instead of closing back to the parent.
            if (instanceIndex == -1) {
                parent.beginChange();
                parent.getInstancesCopy().add(instanceCopy);
                int newIdx = parent.getInstancesCopy().size() - 1;
                parent.updateInstanceButtons(newIdx, instanceCopy.buttons);
                minecraft.setScreen(new F34InstanceButtonsScreen(parent, newIdx));
            } else {
                // An existing entry is updated field by field. The enabled flag is not written
                // back, so it keeps the parent's value.
                parent.beginChange();
                F34Config.InstanceConfig inst = parent.getInstancesCopy().get(instanceIndex);
                inst.name = instanceCopy.name;
                inst.icon = instanceCopy.icon;
                inst.sourceAddonId = instanceCopy.sourceAddonId;
                inst.sourceInstanceId = instanceCopy.sourceInstanceId;
                parent.updateInstanceButtons(instanceIndex, instanceCopy.buttons);
                f34Close(parent);
            }
        }));
        // Cancel closes without touching the parent, which discards instanceCopy.
        this.addRenderableWidget(new F34CustomButton(panelX + panelW - 110, panelY + 105, 90, 20, Component.translatable("gui.f34.cancel"), b -> f34Close(parent)));
    }

    // Open/close scale animation state
    private long f34OpenedAt = System.currentTimeMillis();
    private boolean f34Closing;
    private long f34ClosingAt;
    private Screen f34ClosingTo;

    /**
     * Resets the start time each time the screen is shown, so the opening animation starts then
     * and not when the object was built.
     */
    @Override public void added() {
        f34OpenedAt = System.currentTimeMillis();
        super.added();
    }

    /**
     * Ignores repeated calls while a close is already running, and does nothing when no client
     * instance is set.
     */
    private void f34Close(Screen target) {
        if (minecraft != null && F34Style.animations()) {
            if (f34Closing) return;
            f34Closing = true;
            f34ClosingAt = System.currentTimeMillis();
            f34ClosingTo = target;
        } else if (minecraft != null) {
            minecraft.setScreen(target);
        }
    }

    /**
     * While closing, shrinks the scale over 140 ms as 1 - 0.06·t², e.g. 0.985 at 70 ms. Once t
     * reaches 1, it clears the flag, switches to the recorded screen and returns 1.
     */
    private float f34Grow() {
        if (!f34Closing) return F34Style.popupScale(f34OpenedAt);
        float t = (float) (System.currentTimeMillis() - f34ClosingAt) / 140.0f;
        if (t >= 1.0f) {
            f34Closing = false;
            if (minecraft != null) minecraft.setScreen(f34ClosingTo);
            return 1.0f;
        }
        return 1.0f - 0.06f * (t * t);
    }

    /**
     * Draws directly at full scale; otherwise it scales about the screen centre and converts the
     * mouse position into unscaled coordinates for the inner draw.
     */
    @Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float dt) {
        float f34Scale = f34Fit();
        if (f34Scale >= 1.0f && !f34Closing) { f34RenderInner(g, mx, my, dt); return; }
        g.pose().pushMatrix();
        g.pose().translate((float) width / 2.0f, (float) height / 2.0f);
        g.pose().scale(f34Scale, f34Scale);
        g.pose().translate(-(float) width / 2.0f, -(float) height / 2.0f);
        f34RenderInner(g, (int) F34ResponsiveLayout.mouseX(mx, width, f34Scale), (int) F34ResponsiveLayout.mouseY(my, height, f34Scale), dt);
        g.pose().popMatrix();
    }

    private void f34RenderInner(GuiGraphicsExtractor g, int mx, int my, float dt) {
        int panelW = 300, panelH = 140;
        // Must match the panel geometry in init and f34BackgroundInner, or the labels and preview
        // drift away from the widgets.
        int panelX = (this.width - panelW) / 2, panelY = (this.height - panelH) / 2;
        
        g.centeredText(this.font, Component.translatable("gui.f34.instance_name"), this.width / 2, panelY + 12, 0xFFFFFFFF);
        int inputX = panelX + 25;
        int inputW = 250;
        
        g.text(this.font, Component.translatable("gui.f34.instance_name"), inputX, panelY + 30, 0xFFA0A0A0);
        String displayIcon = instanceCopy.icon;
        // A null icon shows an empty label. An id of a registered item shows that item's
        // translated name, and any other value is shown as written.
        Component labelComp = Component.literal(displayIcon != null ? displayIcon : "");
        if (displayIcon != null && !F34DynamicTextures.isTextureFile(displayIcon)) {
            Identifier id = Identifier.tryParse(displayIcon);
            if (id != null) {
                Item item = BuiltInRegistries.ITEM.get(id).map(Holder::value).orElse(Items.AIR);
                if (item != Items.AIR) labelComp = Component.translatable(item.getDescriptionId());
            }
        }
        g.text(this.font, Component.translatable("gui.f34.icon_label").append(labelComp), inputX, panelY + 65, 0xFFA0A0A0);

        // Icon preview
        int thumbX = inputX + inputW - 20;
        // The 16x16 preview sits at the right end of the input row, just above the icon buttons.
        int thumbY = panelY + 59;

        String iconPath = instanceCopy.icon;
        // Player-head values are checked first, then texture files, and only then the item preview
        // built by updatePreview.
        if (F34PlayerHeadUtil.isPlayerHead(iconPath)) {
            if (F34PlayerHeadUtil.is3D(iconPath)) {
                g.item(F34PlayerHeadUtil.createStack(iconPath), thumbX, thumbY);
            } else {
                F34PlayerHeadUtil.render2D(g, iconPath, thumbX, thumbY, 16);
            }
        } else if (F34DynamicTextures.isTextureFile(iconPath)) {
            // Looked up every frame, which also advances a GIF's animation. A grey square is drawn
            // when the file cannot be loaded.
            Identifier customTex = F34DynamicTextures.getOrCreateTexture(iconPath);
            if (customTex != null) {
                // The whole texture is squeezed into 16x16, whatever its pixel size.
                g.blit(RenderPipelines.GUI_TEXTURED, customTex, thumbX, thumbY, 0, 0, 16, 16, 16, 16);
            } else {
                g.fill(thumbX, thumbY, thumbX + 16, thumbY + 16, 0xFF555555);
            }
        } else if (!previewStack.isEmpty()) {
            g.item(previewStack, thumbX, thumbY);
        }
        // The widgets are drawn after the labels and the preview.
        super.extractRenderState(g, mx, my, dt);
    }

    @Override public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float dt) {
        // The darkening layer is drawn unscaled, and only the panel follows the animation and
        // layout scale.
        extractTransparentBackground(g);
        float f34Scale = f34Fit();
        if (f34Scale >= 1.0f && !f34Closing) { f34BackgroundInner(g, mx, my, dt); return; }
        g.pose().pushMatrix();
        g.pose().translate((float) width / 2.0f, (float) height / 2.0f);
        g.pose().scale(f34Scale, f34Scale);
        g.pose().translate(-(float) width / 2.0f, -(float) height / 2.0f);
        f34BackgroundInner(g, (int) F34ResponsiveLayout.mouseX(mx, width, f34Scale), (int) F34ResponsiveLayout.mouseY(my, height, f34Scale), dt);
        g.pose().popMatrix();
    }

    private void f34BackgroundInner(GuiGraphicsExtractor g, int mx, int my, float dt) {
        int panelW = 300, panelH = 140;
        int panelX = (this.width - panelW) / 2, panelY = (this.height - panelH) / 2;
        F34Style.notePanel(width, height, panelX, panelY, panelW, panelH);
        // Falls back to a nine-slice of the mod's GUI texture when F34Style.panel reports that it
        // drew nothing.
        if (!F34Style.panel(g, panelX, panelY, panelW, panelH)) {
            F34ConfigScreen.drawNineSlice(g, GUI_BG, panelX, panelY, panelW, panelH, 70, 40, 8);
        }
    }

    @Override public boolean isPauseScreen() { return false; }

    // Combined animation and responsive scale, used for both drawing and input
    private float f34Fit() {
        // f34Grow can switch screens as a side effect when a close finishes, so even a mouse event
        // or a background draw can complete a pending close.
        return f34Grow() * F34ResponsiveLayout.scaleForWidgets(width, height, children(), 240, 140);
    }

    /**
     * Mouse events are converted into unscaled coordinates before the default widget handling sees
     * them.
     */
    @Override public boolean mouseClicked(MouseButtonEvent f34Event, boolean f34DoubleClick) {
        return f34ClickInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit()), f34DoubleClick);
    }

    @Override public boolean mouseReleased(MouseButtonEvent f34Event) {
        return f34ReleaseInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit()));
    }

    @Override public boolean mouseDragged(MouseButtonEvent f34Event, double f34DragX, double f34DragY) {
        float f34Scale = f34Fit();
        // Drag deltas are divided by the same scale so that dragging keeps pace with the scaled
        // widgets.
        return f34DragInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Scale), f34DragX / f34Scale, f34DragY / f34Scale);
    }

    @Override public boolean mouseScrolled(double f34X, double f34Y, double f34ScrollX, double f34ScrollY) {
        float f34Scale = f34Fit();
        return f34ScrollInner(F34ResponsiveLayout.mouseX(f34X, width, f34Scale), F34ResponsiveLayout.mouseY(f34Y, height, f34Scale), f34ScrollX, f34ScrollY);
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
