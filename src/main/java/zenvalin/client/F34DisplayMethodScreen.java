/*
 * Lets the player edit the game-mode switcher's display options, with a live animated preview of
 * the switcher beside the form, and writes the changes to F34Config only when Apply is pressed.
 * The constructor copies the config into fields, and init builds widgets whose callbacks edit only
 * those fields. extractBackground draws the panel and extractRenderState draws labels, preview and
 * widgets, both under the same centred scale so they line up. Mouse clicks and releases are mapped
 * with that same scale before reaching the widgets, and every close goes through f34Close, which
 * can delay the screen switch until the shrink animation in f34Grow ends.
 */
package zenvalin.client;

import zenvalin.api.F34AnimationFrame;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class F34DisplayMethodScreen extends Screen {
    /**
     * Screen returned to by both Apply and Cancel.
     */
    private final Screen parent;
    /**
     * 1 pages the items four at a time, 2 wraps them into rows of four, and any other value shows
     * every item in one row; the mode button cycles 0, 1, 2.
     */
    private int displayMode;
    /**
     * This and the fields down to bottomText are pending edits; Cancel discards them simply
     * because nothing reaches F34Config before Apply.
     */
    private boolean selectionAnimation;
    private boolean showOpRequiredLabel;
    /**
     * Always stored after a round trip through F34AnimationRegistry.get(...).id(), so it holds the
     * id the registry resolves to.
     */
    private String animationId;
    private float animationSpeed;
    /**
     * Compared only with "always_right" and "always_left" in the preview; any other value lets the
     * selection slide the direct way.
     */
    private String animationDirection;
    private boolean animationRepeat;
    private String bottomText;

    private F34CustomButton toggleModeButton;
    private F34CustomButton toggleAnimationButton;
    private F34CustomButton animationListButton;
    private F34CustomButton opLabelButton;
    private EditBox bottomTextBox;

    /**
     * Eight fixed stacks, so paged mode has two pages of four and wrapped mode two rows of four.
     */
    private final ItemStack[] previewItems;
    /**
     * Index of the slot the cursor last hovered, -1 until the first hover; it is not reset when
     * the cursor leaves.
     */
    private int lastPreviewHover = -1;
    private int previewHoverPrevious = -1;
    private long previewHoverStart;
    private int previewResumeIndex = -1;
    private long previewResumeStep = -1L;

    /**
     * Wall-clock time until which lastPreviewHover overrides the timed cycling; each hovered frame
     * pushes it PREVIEW_STEP_MS ahead.
     */
    private long previewHoverReleaseUntil;

    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");

    private static final Identifier GAMEMODE_SWITCHER_LOCATION = Identifier.withDefaultNamespace("textures/gui/container/gamemode_switcher.png");

    private static final Identifier SLOT_SPRITE = Identifier.withDefaultNamespace("gamemode_switcher/slot");

    private static final Identifier SELECTION_SPRITE = Identifier.withDefaultNamespace("gamemode_switcher/selection");

    private static final int PANEL_WIDTH = 240;
    private static final int PANEL_HEIGHT = 228;

    /**
     * Start time of the pop-in scale passed to F34Style.popupScale; reset in added.
     */
    private long f34OpenedAt = System.currentTimeMillis();
    /**
     * While true, f34Grow runs the closing shrink and f34ClosingTo is the screen to switch to once
     * it ends.
     */
    private boolean f34Closing;
    private long f34ClosingAt;
    private Screen f34ClosingTo;

    @Override
    public void added() {
        // Resetting here makes the pop-in start when the screen is shown rather than when it was
        // constructed.
        f34OpenedAt = System.currentTimeMillis();
        super.added();
    }

    /**
     * With animations on this only records the target and start time, and the real setScreen
     * happens later in f34Grow; a second call during the close is ignored, so the first target
     * wins. With animations off it switches at once, and with no minecraft instance it does
     * nothing.
     */
    private void f34Close(Screen target) {
        if (this.minecraft != null && F34Style.animations()) {
            if (this.f34Closing) {
                return;
            }

            this.f34Closing = true;
            this.f34ClosingAt = System.currentTimeMillis();
            this.f34ClosingTo = target;
            return;
        }

        if (this.minecraft != null) {
            this.minecraft.setScreen(target);
        }
    }

    /**
     * Returns the extra scale multiplied into the draw scale. While closing, t is elapsed ms over
     * 140 and the scale is 1 - 0.06 t², e.g. 70 ms gives t 0.5 and scale 0.985; once t reaches 1
     * the flag is cleared, the target screen is set and 1 is returned. It runs in both draw
     * passes, so whichever pass comes first after 140 ms does the switch.
     */
    private float f34Grow() {
        if (!this.f34Closing) {
            return F34Style.popupScale(this.f34OpenedAt);
        }

        float t = (System.currentTimeMillis() - this.f34ClosingAt) / 140F;

        if (t >= 1F) {
            // Cleared before switching so a later frame cannot call setScreen a second time.
            this.f34Closing = false;

            if (this.minecraft != null) {
                this.minecraft.setScreen(this.f34ClosingTo);
            }

            return 1F;
        }

        return 1F - 0.06F * (t * t);
    }

    public F34DisplayMethodScreen(Screen parent) {
        super(Component.translatable("gui.f34.display_method_settings"));
        this.parent = parent;
        this.displayMode = F34Config.instance.switcherDisplayMode;
        this.selectionAnimation = F34Config.instance.switcherSelectionAnimation;
        this.showOpRequiredLabel = F34Config.instance.showOpRequiredLabel;
        // Resolving through the registry makes the stored id match what setAnimationId would
        // store.
        this.animationId = F34AnimationRegistry.get(F34Config.instance.switcherAnimationId).id();
        this.animationSpeed = F34Config.instance.switcherAnimationSpeed;
        this.animationDirection = F34Config.instance.switcherAnimationDirection;
        this.animationRepeat = F34Config.instance.switcherAnimationRepeat;
        // A null config text becomes "" so the edit box and preview never receive null.
        this.bottomText = F34Config.instance.switcherBottomText != null ? F34Config.instance.switcherBottomText : "";

        this.previewItems = new ItemStack[]{
                F34ConfigScreen.createVisualStack(Items.STONE),
                F34ConfigScreen.createVisualStack(Items.GRASS_BLOCK),
                F34ConfigScreen.createVisualStack(Items.IRON_SWORD),
                F34ConfigScreen.createVisualStack(Items.MAP),
                F34ConfigScreen.createVisualStack(Items.ENDER_EYE),
                F34ConfigScreen.createVisualStack(Items.COMPASS),
                F34ConfigScreen.createVisualStack(Items.REDSTONE),
                F34ConfigScreen.createVisualStack(Items.DIAMOND)
        };
    }

    /**
     * Any mode other than 1 or 2 shows the "all" label, matching the preview's fallback.
     */
    private Component getModeButtonText() {
        if (this.displayMode == 1) return Component.translatable("gui.f34.display_mode.limit4");
        if (this.displayMode == 2) return Component.translatable("gui.f34.display_mode.wrap4");
        return Component.translatable("gui.f34.display_mode.all");
    }

    private Component getAnimationButtonText() {
        return Component.translatable(this.selectionAnimation ? "gui.f34.animation.on" : "gui.f34.animation.off");
    }

    private Component getAnimationStyleText() {
        return Component.translatable("gui.f34.animation.style_value", F34AnimationRegistry.get(this.animationId).name());
    }

    private Component getOpLabelButtonText() {
        return Component.translatable(this.showOpRequiredLabel ? "gui.f34.op_label.on" : "gui.f34.op_label.off");
    }

    /**
     * Normalises the id through the registry and refreshes the style button label; the null check
     * covers a call made before init has built the button.
     */
    void setAnimationId(String id) {
        this.animationId = F34AnimationRegistry.get(id).id();

        if (this.animationListButton != null) {
            this.animationListButton.setMessage(getAnimationStyleText());
        }
    }

    /**
     * Stores the values as given; speed is clamped to at least 0.25 only where the preview uses
     * it.
     */
    void setAdvancedAnimation(float speed, String direction, boolean repeat) {
        this.animationSpeed = speed;
        this.animationDirection = direction;
        this.animationRepeat = repeat;
    }

    /**
     * The panel's right edge sits 13 px left of the screen centre, leaving the right half for the
     * preview; width 520 gives 260 - 13 - 240 = 7.
     */
    private int getPanelX() {
        return this.width / 2 - 13 - PANEL_WIDTH;
    }

    private int getPanelY() {
        return (this.height - PANEL_HEIGHT) / 2;
    }

    @Override
    protected void init() {
        super.init();
        // init runs again from the animation toggle, so old widgets must go before the new layout
        // is added.
        this.clearWidgets();

        int panelX = this.getPanelX();
        int panelY = this.getPanelY();
        int inputX = panelX + 25;
        int inputW = 190;

        this.toggleModeButton = new F34CustomButton(
                inputX,
                panelY + 43,
                inputW,
                18,
                getModeButtonText(),
                btn -> {
                    // Cycles 0 → 1 → 2 → 0 and relabels only this button.
                    this.displayMode = (this.displayMode + 1) % 3;
                    btn.setMessage(getModeButtonText());
                }
        );
        this.addRenderableWidget(this.toggleModeButton);

        // At 92 px wide when animation is on, leaving a 6 px gap and 92 px for the style button at
        // inputX + 98; at the full 190 px when off.
        this.toggleAnimationButton = new F34CustomButton(
                inputX,
                panelY + 78,
                this.selectionAnimation ? 92 : inputW,
                18,
                getAnimationButtonText(),
                btn -> {
                    this.selectionAnimation = !this.selectionAnimation;
                    // Rebuilds every widget so the button width and the style button's visibility
                    // follow the new state.
                    this.init();
                }
        );
        this.addRenderableWidget(this.toggleAnimationButton);

        this.animationListButton = new F34CustomButton(
                inputX + 98,
                panelY + 78,
                92,
                18,
                getAnimationStyleText(),
                btn -> this.minecraft.setScreen(new F34AnimationListScreen(this, this.animationId))
        );
        // Hidden and inactive together so it can neither be seen nor clicked while animation is
        // off.
        this.animationListButton.visible = this.selectionAnimation;
        this.animationListButton.active = this.selectionAnimation;
        this.addRenderableWidget(this.animationListButton);

        this.opLabelButton = new F34CustomButton(
                inputX,
                panelY + 113,
                inputW,
                18,
                getOpLabelButtonText(),
                btn -> {
                    this.showOpRequiredLabel = !this.showOpRequiredLabel;
                    btn.setMessage(getOpLabelButtonText());
                }
        );
        this.addRenderableWidget(this.opLabelButton);

        this.bottomTextBox = new EditBox(this.font, inputX, panelY + 149, inputW, 18, Component.translatable("gui.f34.bottom_text"));
        // Restores text typed before a rebuild, since the responder below keeps bottomText
        // current.
        this.bottomTextBox.setValue(this.bottomText);
        // Keeps bottomText in step with every edit so a rebuild from the animation toggle keeps
        // the text.
        this.bottomTextBox.setResponder(value -> this.bottomText = value);
        this.bottomTextBox.setHint(Component.translatable("gui.f34.bottom_text.placeholder"));
        this.addRenderableWidget(this.bottomTextBox);

        // Copies every pending field into the shared config, saves, then closes back to the
        // parent.
        this.addRenderableWidget(new F34CustomButton(panelX + 20, panelY + PANEL_HEIGHT - 38, 90, 20, Component.translatable("gui.f34.apply"), btn -> {
            F34Config.instance.switcherDisplayMode = this.displayMode;
            F34Config.instance.switcherSelectionAnimation = this.selectionAnimation;
            F34Config.instance.showOpRequiredLabel = this.showOpRequiredLabel;
            F34Config.instance.switcherAnimationId = this.animationId;
            F34Config.instance.switcherAnimationSpeed = this.animationSpeed;
            F34Config.instance.switcherAnimationDirection = this.animationDirection;
            F34Config.instance.switcherAnimationRepeat = this.animationRepeat;
            // Read from the box and trimmed, so leading and trailing spaces are never saved.
            F34Config.instance.switcherBottomText = this.bottomTextBox.getValue().trim();
            F34Config.save();
            this.f34Close(this.parent);
        }));

        this.addRenderableWidget(new F34CustomButton(panelX + PANEL_WIDTH - 110, panelY + PANEL_HEIGHT - 38, 90, 20, Component.translatable("gui.f34.cancel"), btn -> this.f34Close(this.parent)));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Same product as in extractBackground, so panel and contents scale together.
        float uiScale = this.responsiveScale();
        float drawScale = uiScale * this.f34Grow();
        graphics.pose().pushMatrix();
        // Translate, scale, translate back: scales about the screen centre instead of the origin.
        graphics.pose().translate(this.width / 2F, this.height / 2F);
        graphics.pose().scale(drawScale, drawScale);
        graphics.pose().translate(-this.width / 2F, -this.height / 2F);

        int panelX = this.getPanelX();
        int panelY = this.getPanelY();
        graphics.centeredText(this.font, this.title, panelX + PANEL_WIDTH / 2, panelY + 12, 0xFFFFFFFF);

        int inputX = panelX + 25;
        graphics.text(this.font, Component.translatable("gui.f34.display_mode"), inputX, panelY + 30, 0xFFA0A0A0);
        graphics.text(this.font, Component.translatable("gui.f34.selection_animation"), inputX, panelY + 65, 0xFFA0A0A0);
        graphics.text(this.font, Component.translatable("gui.f34.op_label"), inputX, panelY + 100, 0xFFA0A0A0);
        graphics.text(this.font, Component.translatable("gui.f34.bottom_text"), inputX, panelY + 136, 0xFFA0A0A0);

        // Mouse coordinates are mapped into unscaled layout space so hover tests line up with the
        // drawn slots.
        this.renderAnimatedPreview(graphics, panelY, (int) F34ResponsiveLayout.mouseX(mouseX, this.width, uiScale), (int) F34ResponsiveLayout.mouseY(mouseY, this.height, uiScale));

        super.extractRenderState(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, this.width, uiScale), (int) F34ResponsiveLayout.mouseY(mouseY, this.height, uiScale), delta);
        graphics.pose().popMatrix();
    }

    private void renderAnimatedPreview(GuiGraphicsExtractor graphics, int panelY, int mouseX, int mouseY) {
        long previewTime = System.currentTimeMillis();
        // Step length is 700 ms over the speed, with speed floored at 0.25 and the result at 120
        // ms: speed 2 gives 350, speed 0.1 gives 2800, speed 10 gives 70 and is raised to 120.
        long adjustedStepMs = Math.max(120L, Math.round(PREVIEW_STEP_MS / Math.max(0.25F, this.animationSpeed)));
        // Derived from the wall clock alone, so the selection advances one item per step and loops
        // over all eight.
        long step = previewTime / adjustedStepMs;
        int selectedIndex = Math.floorMod(step, this.previewItems.length);
        // The item before the selected one, wrapping so that selected 0 gives previous 7.
        int previousIndex = (selectedIndex + this.previewItems.length - 1) % this.previewItems.length;
        boolean paged = this.displayMode == 1;
        boolean wrapped = this.displayMode == 2;
        // Rounds the selection down to a multiple of four, e.g. selected 6 shows items 4 to 7.
        int firstVisible = paged ? (selectedIndex / 4) * 4 : 0;
        int visibleCount = paged ? Math.min(4, this.previewItems.length - firstVisible) : this.previewItems.length;
        // Wrapped mode draws 4 columns and (8 + 3) / 4 = 2 rows; the other modes draw one row of
        // visibleCount slots.
        int columns = wrapped ? Math.min(4, this.previewItems.length) : visibleCount;
        int rows = wrapped ? (this.previewItems.length + 3) / 4 : 1;
        // Slots are 26 px wide on a 31 px pitch, so the row width omits the last 5 px gap: 4
        // columns give 119 and 8 give 243.
        int visibleWidth = columns * 31 - 5;
        // The background is at least 125 px wide: 4 columns give max(125, 125) and 8 give 249.
        int bgWidth = Math.max(125, visibleWidth + 6);
        int bgHeight = 75 + (wrapped ? (rows - 1) * 31 : 0);
        // The preview's left edge sits 13 px right of centre, mirroring the panel's gap.
        int previewCenterX = this.width / 2 + 13 + (bgWidth / 2);
        int bgX = previewCenterX - bgWidth / 2;
        int bgY = panelY + (PANEL_HEIGHT - bgHeight) / 2;
        int slotBaseX = previewCenterX - visibleWidth / 2;
        int slotBaseY = bgY + 27;
        // Integer division truncates toward zero, so a cursor just left of the first slot also
        // yields 0; the mouseX >= slotBaseX test below catches that.
        int hoverColumn = (mouseX - slotBaseX) / 31;
        int hoverRow = wrapped ? (mouseY - slotBaseY) / 31 : 0;

        boolean previewHovered = false;

        if (mouseX >= slotBaseX && mouseY >= slotBaseY && hoverColumn >= 0 && hoverColumn < columns && hoverRow >= 0 && hoverRow < rows) {
            int hoveredIndex = firstVisible + hoverRow * 4 + hoverColumn;
            int hx = slotBaseX + hoverColumn * 31;
            int hy = slotBaseY + hoverRow * 31;

            // Rejects the 5 px gaps between slots and a column past the last item.
            if (hoveredIndex < this.previewItems.length && mouseX < hx + 26 && mouseY < hy + 26) {
                selectedIndex = hoveredIndex;
                previousIndex = hoveredIndex;
                this.lastPreviewHover = hoveredIndex;
                // The hover hold lasts one unscaled 700 ms step, whatever the animation speed.
                this.previewHoverReleaseUntil = previewTime + PREVIEW_STEP_MS;
                previewHovered = true;
            }
        }

        // Keep the last hovered slot selected for a short while after the cursor leaves it
        if (!previewHovered && this.lastPreviewHover >= 0 && previewTime < this.previewHoverReleaseUntil) {
            selectedIndex = this.lastPreviewHover;
            // Setting previous equal to the hovered slot keeps the moving selection still over it.
            previousIndex = selectedIndex;
        }

        graphics.centeredText(this.font, Component.translatable("gui.f34.preview"), previewCenterX, bgY - 14, 0xFFDDDDDD);
        String customBody = F34Config.instance.switcherBodyBg;
        // A non-empty configured path replaces the background with a dynamic texture; otherwise
        // the vanilla-style background is drawn.
        Identifier bodyTex = (customBody != null && !customBody.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(customBody) : null;

        if (bodyTex != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, bodyTex, bgX, bgY, 0, 0, bgWidth, bgHeight, bgWidth, bgHeight);
        } else {
            renderVanillaSwitcherBackground(graphics, bgX, bgY, bgWidth, bgHeight);
        }

        String customHeader = F34Config.instance.switcherHeaderBg;
        Identifier headerTex = (customHeader != null && !customHeader.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(customHeader) : null;

        if (headerTex != null) {
            // The header texture covers only the top 28 px, over the body background.
            graphics.blit(RenderPipelines.GUI_TEXTURED, headerTex, bgX, bgY, 0, 0, bgWidth, 28, bgWidth, 28);
        }

        // Shows the 1-based index, e.g. item 0 is shown as 1.
        graphics.centeredText(this.font, Component.translatable("gui.f34.preview_example", selectedIndex + 1), previewCenterX, bgY + 8, 0xFFFFFFFF);

        for (int visibleIndex = 0; visibleIndex < visibleCount; visibleIndex++) {
            int itemIndex = firstVisible + visibleIndex;
            int slotX = previewCenterX - visibleWidth / 2 + (wrapped ? (visibleIndex % 4) : visibleIndex) * 31;
            int slotY = bgY + 27 + (wrapped ? (visibleIndex / 4) : 0) * 31;
            // The static highlight is drawn only with animation off; with it on, the sliding
            // selection below takes its place.
            boolean selected = !this.selectionAnimation && itemIndex == selectedIndex;
            String customButton = selected ? F34Config.instance.switcherSelectedBg : F34Config.instance.switcherButtonBg;
            Identifier buttonTex = (customButton != null && !customButton.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(customButton) : null;

            if (buttonTex != null) {
                graphics.blit(RenderPipelines.GUI_TEXTURED, buttonTex, slotX, slotY, 0, 0, 26, 26, 26, 26);
            } else {
                // A false result from F34Style.switcherSlot leaves the slot to the vanilla sprite.
                if (!F34Style.switcherSlot(graphics, slotX, slotY, 26, false, false)) {
                    graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_SPRITE, slotX, slotY, 26, 26);
                }

                if (selected && !F34Style.switcherSlot(graphics, slotX, slotY, 26, true, false)) {
                    graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SELECTION_SPRITE, slotX, slotY, 26, 26);
                }
            }

            // A 5 px inset centres the 16 px item in the 26 px slot.
            graphics.item(this.previewItems[itemIndex], slotX + 5, slotY + 5);
        }

        if (this.selectionAnimation) {
            // Slot position of the selected item, counted from the first visible one.
            int targetX = previewCenterX - visibleWidth / 2 + ((wrapped ? (selectedIndex - firstVisible) % 4 : selectedIndex - firstVisible) * 31);
            int targetY = bgY + 27 + ((wrapped ? (selectedIndex - firstVisible) / 4 : 0) * 31);
            // Marks the jump from the last item to the first, which gets at least 650 ms.
            boolean wrappedToFirst = previousIndex == this.previewItems.length - 1 && selectedIndex == 0;
            int fromX;
            int fromY;

            // If the previous item is on screen the selection slides from its slot; otherwise, as
            // on a page change, it starts one slot beyond the target, e.g. selected 4 after 3
            // starts 31 px to the left.
            if (previousIndex >= firstVisible && previousIndex < firstVisible + visibleCount) {
                fromX = previewCenterX - visibleWidth / 2 + ((wrapped ? (previousIndex - firstVisible) % 4 : previousIndex - firstVisible) * 31);
                fromY = bgY + 27 + ((wrapped ? (previousIndex - firstVisible) / 4 : 0) * 31);
            } else {
                fromX = targetX + (selectedIndex < previousIndex ? 31 : -31);
                fromY = targetY;
            }

            F34AnimationRegistry.AnimationType animation = F34AnimationRegistry.get(this.animationId);
            int duration = wrappedToFirst ? Math.max(650, animation.durationMillis()) : animation.durationMillis();

            // Forces a rightward slide by starting visibleCount slots to the left of the target
            // whenever the direct move would go left.
            if ("always_right".equals(this.animationDirection) && targetX < fromX) {
                fromX = targetX - visibleCount * 31;
            }

            if ("always_left".equals(this.animationDirection) && targetX > fromX) {
                fromX = targetX + visibleCount * 31;
            }

            // Time into the current step over duration divided by speed, capped at 1: with a 300
            // ms duration and speed 1, 150 ms in gives 0.5, and from 300 ms the selection rests on
            // the target.
            float progress = Math.min(1F, (previewTime % adjustedStepMs) / Math.max(1, duration / Math.max(0.25F, this.animationSpeed)));
            F34AnimationFrame frame = F34AnimationRegistry.frame(this.animationId, progress);

            // frame.position interpolates between start and target, and yOffset and scale add the
            // animation's own bounce and size.
            int selectionX = Math.round(fromX + (targetX - fromX) * frame.position());
            int selectionY = Math.round(fromY + (targetY - fromY) * frame.position() + frame.yOffset());
            renderPreviewSelection(graphics, selectionX, selectionY, frame.scale());

            // Items are drawn again over the moving selection so it never hides them.
            for (int visibleIndex = 0; visibleIndex < visibleCount; visibleIndex++) {
                int itemIndex = firstVisible + visibleIndex;
                int slotX = previewCenterX - visibleWidth / 2 + (wrapped ? (visibleIndex % 4) : visibleIndex) * 31;
                int slotY = bgY + 27 + (wrapped ? (visibleIndex / 4) : 0) * 31;
                graphics.item(this.previewItems[itemIndex], slotX + 5, slotY + 5);
            }
        }

        // Reads the live box once it exists, else the stored text; an empty result previews as
        // "F4".
        String previewBottomText = this.bottomTextBox != null ? this.bottomTextBox.getValue().trim() : this.bottomText;

        if (previewBottomText.isEmpty()) {
            previewBottomText = "F4";
        }

        // Moves down 31 px for each extra wrapped row, matching bgHeight.
        graphics.centeredText(this.font, F34TextFormatting.parse(previewBottomText), previewCenterX, bgY + 59 + (wrapped ? (rows - 1) * 31 : 0), 0xFFFFFFFF);

        if (paged) {
            // With eight items this is (8 + 3) / 4 = 2 pages, and the page follows the selected
            // item.
            int totalPages = (this.previewItems.length + 3) / 4;
            int page = selectedIndex / 4;
            graphics.centeredText(this.font, Component.literal((page + 1) + "/" + totalPages), previewCenterX, bgY + 77, 0xFFAAAAAA);
        }
    }

    /**
     * Uses F34Style.switcherPanel when it draws; otherwise it slices the 128×128 vanilla switcher
     * texture into columns of 10, 105 and 10 px. Each column gets a 28 px top, a middle stretched
     * from 37 source rows to height - 38, floored at 1, and a 10 px bottom; height 75 gives a 37
     * px middle with no stretch.
     */
    private static void renderVanillaSwitcherBackground(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        if (F34Style.switcherPanel(graphics, x, y, width, height)) {
            return;
        }

        int middleHeight = Math.max(1, height - 38);
        int[] dx = {x, x + 10, x + width - 10};
        int[] dw = {10, width - 20, 10};
        int[] sx = {0, 10, 115};
        int[] sw = {10, 105, 10};

        for (int column = 0; column < 3; column++) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, dx[column], y, sx[column], 0, dw[column], 28, sw[column], 28, 128, 128);
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, dx[column], y + 28, sx[column], 28, dw[column], middleHeight, sw[column], 37, 128, 128);
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, dx[column], y + height - 10, sx[column], 65, dw[column], 10, sw[column], 10, 128, 128);
        }
    }

    /**
     * Draws the icon and name badge of the addon that supplies the current animation, and nothing
     * when that addon is not loaded.
     */
    private void renderSelectedAnimationAddon(GuiGraphicsExtractor graphics, int x, int y) {
        F34AnimationRegistry.AnimationType type = F34AnimationRegistry.get(this.animationId);
        F34AddonManager.LoadedAddon addon = F34AddonManager.findLoadedAddon(type.addonId());

        if (addon == null) {
            return;
        }

        graphics.blit(RenderPipelines.GUI_TEXTURED, addon.icon(), x, y, 0, 0, 9, 9, 32, 32, 32, 32);
        graphics.text(this.font, Component.translatable("gui.f34.animation.addon_badge", addon.name()), x + 12, y + 1, 0xFFAAAAAA);
    }

    /**
     * Scales about the 26 px slot's centre (x + 13, y + 13) so the frame's scale grows and shrinks
     * in place.
     */
    private void renderPreviewSelection(GuiGraphicsExtractor graphics, int x, int y, float scale) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x + 13F, y + 13F);
        graphics.pose().scale(scale, scale);
        graphics.pose().translate(-x - 13F, -y - 13F);

        String customSelected = F34Config.instance.switcherSelectedBg;
        Identifier selectedTex = (customSelected != null && !customSelected.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(customSelected) : null;

        if (selectedTex != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, selectedTex, x, y, 0, 0, 26, 26, 26, 26);
        } else if (!F34Style.switcherSlot(graphics, x, y, 26, true, false)) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SELECTION_SPRITE, x, y, 26, 26);
        }

        graphics.pose().popMatrix();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // The dimmed backdrop is drawn before the push so it always fills the unscaled screen.
        this.extractTransparentBackground(graphics);
        float uiScale = this.responsiveScale();
        float drawScale = uiScale * this.f34Grow();
        graphics.pose().pushMatrix();
        graphics.pose().translate(this.width / 2F, this.height / 2F);
        graphics.pose().scale(drawScale, drawScale);
        graphics.pose().translate(-this.width / 2F, -this.height / 2F);

        int panelX = this.getPanelX();
        int panelY = this.getPanelY();
        // Reports the panel bounds to F34Style before it draws the panel.
        F34Style.notePanel(this.width, this.height, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT);

        // A false result from F34Style.panel leaves drawing to the nine-slice of GUI_BG.
        if (!F34Style.panel(graphics, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT)) {
            F34ConfigScreen.drawNineSlice(graphics, GUI_BG, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, 70, 40, 8);
        }
        graphics.pose().popMatrix();
    }

    private static final int PREVIEW_GAP = 26;

    private static final int CONTENT_WIDTH = 520;

    private static final long PREVIEW_STEP_MS = 700L;

    /**
     * Fits a fixed 520 by PANEL_HEIGHT content box to the current window size.
     */
    private float responsiveScale() {
        return F34ResponsiveLayout.scale(this.width, this.height, CONTENT_WIDTH, PANEL_HEIGHT);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        // Events get the same responsive mapping as drawing, so widgets are hit where they appear.
        return super.mouseClicked(F34ResponsiveLayout.mouse(event, this.width, this.height, this.responsiveScale()), isDoubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return super.mouseReleased(F34ResponsiveLayout.mouse(event, this.width, this.height, this.responsiveScale()));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
