/*
 * Lets the user lay out one switcher window: it drags, resizes, rotates and reskins a live mock-up
 * of the panel, then writes the result back to the config. Mouse handlers edit working copies of
 * offset, scale and rotation, and texture pickers edit the four background strings. Every change
 * passes through clampPreviewToScreen so the rotated panel stays on screen. Each frame, rendering
 * advances the mock item sequence, slides the bottom and side buttons away while a drag is active,
 * and draws the panel through a pose that translates, rotates and scales it about its centre.
 * Apply copies the working values into the target instance, the matching live config entry and the
 * global switcher fields, then saves.
 */
package zenvalin.client;

import java.util.List;

import zenvalin.api.F34AnimationFrame;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class F34SwitcherLayoutScreen extends Screen {
    /**
     * Screen returned to when this one closes, both after Apply and as the fallback target of the
     * cancel confirmation.
     */
    private final Screen parent;
    /**
     * Instance being edited. It is only written in applyChanges, so until Apply it keeps the
     * values the editor started from.
     */
    private final F34Config.InstanceConfig target;
    private final int targetIndex;

    /**
     * Working copies of the layout. They are edited freely and only copied into target and the
     * config by applyChanges.
     */
    private int offsetX;
    private int offsetY;
    private float scale;
    private float rotation;
    /**
     * Texture references for the four parts of the panel. An empty or null string means the
     * built-in look is used.
     */
    private String switcherHeaderBg;
    private String switcherBodyBg;
    private String switcherButtonBg;
    private String switcherSelectedBg;

    /**
     * Unsnapped drag position. It keeps collecting mouse movement while offsetX/offsetY are held
     * at 0 by the centre magnet, so the panel can break free once the raw value leaves the snap
     * range.
     */
    private double rawOffsetX;
    private double rawOffsetY;

    /**
     * Apply, reset and cancel buttons. They slide down by index with a staggered delay while the
     * panel is dragged.
     */
    private final List<net.minecraft.client.gui.components.AbstractWidget> f34BottomButtons = new java.util.ArrayList<>();
    /**
     * The 2x2 grid of texture-picker buttons. They fade out together while dragging.
     */
    private final List<net.minecraft.client.gui.components.AbstractWidget> f34BackgroundButtons = new java.util.ArrayList<>();
    /**
     * Y of the bottom button row before any hide offset. It is recomputed in init.
     */
    private int f34BottomBaseY;
    /**
     * Drag state seen on the previous frame. A change restarts the hide/show animation clock
     * f34DragChangedAt.
     */
    private boolean f34WasDragging;
    private long f34DragChangedAt;

    /**
     * Returns how far chrome is hidden, from 0 (shown) to 1 (hidden). It uses a smoothstep over
     * 160 ms that starts delayMillis after the last drag start or stop, and runs in reverse once
     * the drag ends.
     */
    private float f34Hide(long delayMillis) {
        long since = System.currentTimeMillis() - f34DragChangedAt;
        // With animations off the chrome hides or shows at once, with no easing or delay.
        if (!F34Style.animations()) return isDragging ? 1.0F : 0.0F;
        // Example: delay 70 and 150 ms since the drag began gives t = (150 - 70) / 160 = 0.5,
        // which eases to 0.5.
        float t = (since - delayMillis) / 160.0F;
        t = t < 0.0F ? 0.0F : t > 1.0F ? 1.0F : t;
        float eased = t * t * (3.0F - 2.0F * t);
        return isDragging ? eased : 1.0F - eased;
    }

    /**
     * Runs once per frame before drawing. It detects drag start and stop, then positions and
     * enables the chrome from f34Hide.
     */
    private void f34UpdateChrome() {
        if (isDragging != f34WasDragging) {
            f34WasDragging = isDragging;
            f34DragChangedAt = System.currentTimeMillis();
        }
        // Button i starts 70 ms after button i - 1, so the row leaves one button at a time.
        for (int i = 0; i < f34BottomButtons.size(); i++) {
            float hide = f34Hide(i * 70L);
            net.minecraft.client.gui.components.AbstractWidget widget = f34BottomButtons.get(i);
            // Fully hidden means 70 px below the base row, which is off the bottom edge because
            // the row sits 30 px above it.
            widget.setY(f34BottomBaseY + Math.round(hide * 70.0F));
            // A button stops taking clicks once it is half hidden, and is only removed from view
            // when it is nearly fully hidden.
            widget.active = hide < 0.5F;
            widget.visible = hide < 0.999F;
        }
        float sideHide = f34Hide(0L);
        for (net.minecraft.client.gui.components.AbstractWidget widget : f34BackgroundButtons) {
            widget.visible = sideHide < 0.999F;
            widget.active = sideHide < 0.5F;
        }
    }

    /**
     * Set by a left press inside the panel and cleared on left release. The chrome animation and
     * the tighter clamp margins also read this flag.
     */
    private boolean isDragging = false;
    private boolean isResizing = false;
    private boolean isRotating = false;
    private double lastMouseX = 0, lastMouseY = 0;
    /**
     * Scale and cursor distance from the panel centre captured when a resize begins. The drag
     * scales by the ratio to that starting distance.
     */
    private float initialScale = 1.0f;
    private double initialMouseDist = 1.0;

    /**
     * The four items shown in the preview slots.
     */
    private final net.minecraft.world.item.ItemStack[] mockItems = new net.minecraft.world.item.ItemStack[4];
    /**
     * Next set of items, copied into mockItems one slot at a time.
     */
    private final net.minecraft.world.item.ItemStack[] pendingMockItems = new net.minecraft.world.item.ItemStack[4];
    /**
     * Per-slot time of the last swap, which drives the pop-in. 0 means never swapped, so the item
     * is drawn at full size.
     */
    private final long[] mockItemAnimationStarts = new long[4];
    private long lastRandomTime = 0;
    /**
     * Time the next staggered swap is due, and the slot it will fill. mockChangeIndex is -1 when
     * no swap sequence is running.
     */
    private long nextMockChangeTime = 0;
    private int mockChangeIndex = -1;
    /**
     * Background button under the cursor (-1 for none) and when that last changed. These restart
     * the tooltip fade for each new hover.
     */
    private int hoveredBackgroundButton = -1;
    private long backgroundTooltipStart = 0;
    private final java.util.Random random = new java.util.Random();
    /**
     * Every registered item, filled lazily on first use and reused for random picks.
     */
    private List<net.minecraft.world.item.Item> allItemsCache = null;

    /**
     * Vanilla switcher atlas, used as the three-slice fallback when no custom body texture is set
     * and F34Style does not draw the panel.
     */
    private static final net.minecraft.resources.Identifier GAMEMODE_SWITCHER_LOCATION = net.minecraft.resources.Identifier.withDefaultNamespace("textures/gui/container/gamemode_switcher.png");
    private static final net.minecraft.resources.Identifier SLOT_SPRITE = net.minecraft.resources.Identifier.withDefaultNamespace("gamemode_switcher/slot");
    private static final net.minecraft.resources.Identifier SELECTION_SPRITE = net.minecraft.resources.Identifier.withDefaultNamespace("gamemode_switcher/selection");
    private static final net.minecraft.resources.Identifier HUD_CROSSHAIR_SPRITE = net.minecraft.resources.Identifier.withDefaultNamespace("hud/crosshair");
    /**
     * Preview images on the four texture-picker buttons, in the same order as the grid in init.
     */
    private static final net.minecraft.resources.Identifier HEADER_BG_ICON = net.minecraft.resources.Identifier.fromNamespaceAndPath("f34", "textures/gui/setting_the_title_background.png");
    private static final net.minecraft.resources.Identifier BODY_BG_ICON = net.minecraft.resources.Identifier.fromNamespaceAndPath("f34", "textures/gui/the_real_backstory.png");
    private static final net.minecraft.resources.Identifier SLOT_BG_ICON = net.minecraft.resources.Identifier.fromNamespaceAndPath("f34", "textures/gui/slot_button_settings.png");
    private static final net.minecraft.resources.Identifier SELECTED_BG_ICON = net.minecraft.resources.Identifier.fromNamespaceAndPath("f34", "textures/gui/select_slot_settings.png");

    /**
     * Edits the first instance.
     */
    public F34SwitcherLayoutScreen(Screen parent) {
        this(parent, 0);
    }

    /**
     * Clamps the index into the instance list and picks the instance to edit, then loads its
     * layout into the working fields.
     */
    public F34SwitcherLayoutScreen(Screen parent, int instanceIndex) {
        super(Component.translatable("gui.f34.layout_title"));
        this.parent = parent;
        this.targetIndex = net.minecraft.util.Mth.clamp(instanceIndex, 0, F34Config.instance.instances.size() - 1);
        // When opened from F34ConfigScreen, the instance comes from the list that screen returns
        // from getInstancesCopy, provided the index exists there. Otherwise the live config list
        // is used.
        if (parent instanceof F34ConfigScreen configScreen && targetIndex < configScreen.getInstancesCopy().size()) {
            this.target = configScreen.getInstancesCopy().get(targetIndex);
        } else {
            this.target = F34Config.instance.instances.get(targetIndex);
        }

        this.offsetX = target.windowOffsetX;
        this.offsetY = target.windowOffsetY;
        // The raw drag position starts equal to the stored offset, so the first drag moves from
        // where the panel is.
        this.rawOffsetX = this.offsetX;
        this.rawOffsetY = this.offsetY;
        this.scale = target.windowScale;
        this.rotation = target.windowRotation;
        this.switcherHeaderBg = target.windowHeaderBg;
        this.switcherBodyBg = target.windowBodyBg;
        this.switcherButtonBg = target.windowButtonBg;
        this.switcherSelectedBg = target.windowSelectedBg;

        // Fills the slots at once. lastRandomTime then delays the first swap sequence by 5
        // seconds.
        randomizeMockItems();
        this.lastRandomTime = System.currentTimeMillis();
    }

    /**
     * Picks four random registry items for the slots straight away, with no staggering or pop-in
     * because mockItemAnimationStarts is left untouched.
     */
    private void randomizeMockItems() {
        if (allItemsCache == null) {
            allItemsCache = new java.util.ArrayList<>();
            net.minecraft.core.registries.BuiltInRegistries.ITEM.forEach(allItemsCache::add);
        }

        // With an empty registry the slots keep their previous contents (null at first), and
        // rendering skips null stacks.
        if (!allItemsCache.isEmpty()) {
            for (int i = 0; i < 4; ++i) {
                net.minecraft.world.item.Item item = allItemsCache.get(random.nextInt(allItemsCache.size()));
                mockItems[i] = F34ConfigScreen.createVisualStack(item);
            }
        }
    }

    /**
     * Resets one part of the working layout, or every part for "all". Any other string changes
     * nothing. The stored config stays unchanged until Apply.
     */
    void resetPart(String part) {
        if ("position".equals(part) || "all".equals(part)) {
            this.offsetX = 0;
            this.offsetY = 0;
            // Keeping the raw offset in step stops the next drag from jumping back to the old
            // position.
            this.rawOffsetX = this.offsetX;
            this.rawOffsetY = this.offsetY;
        }
        if ("size".equals(part) || "all".equals(part)) this.scale = 1.0f;
        if ("rotation".equals(part) || "all".equals(part)) this.rotation = 0.0f;
        if ("header".equals(part) || "all".equals(part)) this.switcherHeaderBg = "";
        if ("body".equals(part) || "all".equals(part)) this.switcherBodyBg = "";
        if ("button".equals(part) || "all".equals(part)) this.switcherButtonBg = "";
        if ("selected".equals(part) || "all".equals(part)) this.switcherSelectedBg = "";
    }

    /**
     * Returns one random item stack from the cached registry list. With no items it returns
     * ItemStack.EMPTY, which the renderer skips.
     */
    private net.minecraft.world.item.ItemStack randomMockItem() {
        if (allItemsCache == null) {
            allItemsCache = new java.util.ArrayList<>();
            net.minecraft.core.registries.BuiltInRegistries.ITEM.forEach(allItemsCache::add);
        }
        if (allItemsCache.isEmpty()) return net.minecraft.world.item.ItemStack.EMPTY;
        return F34ConfigScreen.createVisualStack(allItemsCache.get(random.nextInt(allItemsCache.size())));
    }

    /**
     * Every 5000 ms, picks four new items and swaps them into slots 0 to 3 at 70 ms intervals.
     * Each swap stamps its slot's animation start for the pop-in.
     */
    private void updateMockSequence(long now) {
        // A new sequence only starts once the previous one has finished (index -1).
        if (mockChangeIndex < 0 && now - lastRandomTime >= 5000) {
            for (int i = 0; i < 4; ++i) {
                pendingMockItems[i] = randomMockItem();
            }
            mockChangeIndex = 0;
            nextMockChangeTime = now;
            lastRandomTime = now;
        }

        // A while loop catches up on swaps that fell due between frames. For example, with a 200
        // ms frame gap, slots 0, 1 and 2 all swap in one call.
        while (mockChangeIndex >= 0 && now >= nextMockChangeTime) {
            int index = mockChangeIndex;
            mockItems[index] = pendingMockItems[index];
            mockItemAnimationStarts[index] = now;
            mockChangeIndex++;
            if (mockChangeIndex >= 4) {
                mockChangeIndex = -1;
            } else {
                // The next due time is counted from the previous due time, not from now, so slow
                // frames do not stretch the 70 ms spacing.
                nextMockChangeTime += 70L;
            }
        }
    }

    private boolean hasUnsavedChanges() {
        return offsetX != target.windowOffsetX
                || offsetY != target.windowOffsetY
                || Float.compare(scale, target.windowScale) != 0
                || Float.compare(rotation, target.windowRotation) != 0
                || !java.util.Objects.equals(switcherHeaderBg, target.windowHeaderBg)
                || !java.util.Objects.equals(switcherBodyBg, target.windowBodyBg)
                || !java.util.Objects.equals(switcherButtonBg, target.windowButtonBg)
                || !java.util.Objects.equals(switcherSelectedBg, target.windowSelectedBg);
    }

    /**
     * Commits the working layout to three places: the edited instance, the instance at the same
     * index in the live config (which may be a different object when target came from the parent's
     * list), and the global switcher fields. Then it saves the config.
     */
    private void applyChanges() {
        target.windowOffsetX = offsetX;
        target.windowOffsetY = offsetY;
        target.windowScale = scale;
        target.windowRotation = rotation;
        target.windowHeaderBg = switcherHeaderBg;
        target.windowBodyBg = switcherBodyBg;
        target.windowButtonBg = switcherButtonBg;
        target.windowSelectedBg = switcherSelectedBg;
        // Marks the layout as set by the user.
        target.windowLayoutInitialized = true;

        // The index was clamped to the live list at construction, but the list could have shrunk
        // since, so it is checked again.
        if (targetIndex < F34Config.instance.instances.size()) {
            F34Config.InstanceConfig saved = F34Config.instance.instances.get(targetIndex);
            saved.windowOffsetX = offsetX;
            saved.windowOffsetY = offsetY;
            saved.windowScale = scale;
            saved.windowRotation = rotation;
            saved.windowHeaderBg = switcherHeaderBg;
            saved.windowBodyBg = switcherBodyBg;
            saved.windowButtonBg = switcherButtonBg;
            saved.windowSelectedBg = switcherSelectedBg;
            saved.windowLayoutInitialized = true;
        }

        F34Config.instance.switcherOffsetX = offsetX;
        F34Config.instance.switcherOffsetY = offsetY;
        F34Config.instance.switcherScale = scale;
        F34Config.instance.switcherRotation = rotation;
        F34Config.instance.switcherHeaderBg = switcherHeaderBg;
        F34Config.instance.switcherBodyBg = switcherBodyBg;
        F34Config.instance.switcherButtonBg = switcherButtonBg;
        F34Config.instance.switcherSelectedBg = switcherSelectedBg;
        // Saves once, after all three copies are updated.
        F34Config.save();
    }

    /**
     * Closing does not apply anything. It goes back to parent, animated when animations are on.
     */
    @Override
    public void onClose() {
        f34Close(parent);
    }

    /**
     * Rebuilds every widget. This runs on first show and again whenever the screen size changes,
     * so positions derive from the current width and height.
     */
    @Override
    protected void init() {
        super.init();
        // Clears the old widgets and the two chrome lists before re-adding, so resizes do not
        // stack duplicate buttons.
        this.clearWidgets();
        // A smaller window can push the saved offset off screen, so it is clamped to the new size
        // first.
        this.clampPreviewToScreen();

        int bottomY = this.height - 30;
        this.f34BottomBaseY = bottomY;
        this.f34BottomButtons.clear();
        this.f34BackgroundButtons.clear();
        // Three 80 px buttons centred with 10 px gaps: x = centre - 130, centre - 40, centre + 50.
        this.f34BottomButtons.add(addRenderableWidget(new F34CustomButton(this.width / 2 - 130, bottomY, 80, 20, Component.translatable("gui.f34.reset"), b -> {
            minecraft.setScreen(new F34LayoutResetScreen(this));
        })));

        this.f34BottomButtons.add(addRenderableWidget(new F34CustomButton(this.width / 2 - 40, bottomY, 80, 20, Component.translatable("gui.f34.apply"), b -> {
            // Applies first, then runs the close animation. The screen switch happens later in
            // f34Grow.
            applyChanges();
            f34Close(parent);
        })));

        // Cancel does not close directly. It opens a confirmation that receives this screen and
        // parent.
        this.f34BottomButtons.add(addRenderableWidget(new F34CustomButton(this.width / 2 + 50, bottomY, 80, 20, Component.translatable("gui.f34.cancel"), b -> minecraft.setScreen(new F34CancelConfirmScreen(this, parent)))));

        // These grid constants must match renderBackgroundTooltip, which hit-tests the same 2x2
        // layout to decide which label to show.
        int iconW = 72;
        int iconH = 46;
        int iconGap = 8;
        int iconX = 10;
        int iconY = 43;
        // Each picker starts from the current working value and writes the chosen value back into
        // the working field only.
        this.f34BackgroundButtons.add(addRenderableWidget(new F34TransparentTextureButton(iconX, iconY, iconW, iconH, Component.translatable("gui.f34.layout.header_bg"), HEADER_BG_ICON, 125, 75,
                b -> minecraft.setScreen(new F34TexturePickerScreen(this, switcherHeaderBg, val -> switcherHeaderBg = val)))));

        this.f34BackgroundButtons.add(addRenderableWidget(new F34TransparentTextureButton(iconX + iconW + iconGap, iconY, iconW, iconH, Component.translatable("gui.f34.layout.body_bg"), BODY_BG_ICON, 125, 75,
                b -> minecraft.setScreen(new F34TexturePickerScreen(this, switcherBodyBg, val -> switcherBodyBg = val)))));

        this.f34BackgroundButtons.add(addRenderableWidget(new F34TransparentTextureButton(iconX, iconY + iconH + iconGap, iconW, iconH, Component.translatable("gui.f34.layout.slot_bg"), SLOT_BG_ICON, 125, 75,
                b -> minecraft.setScreen(new F34TexturePickerScreen(this, switcherButtonBg, val -> switcherButtonBg = val)))));

        this.f34BackgroundButtons.add(addRenderableWidget(new F34TransparentTextureButton(iconX + iconW + iconGap, iconY + iconH + iconGap, iconW, iconH, Component.translatable("gui.f34.layout.selected_slot_bg"), SELECTED_BG_ICON, 125, 75,
                b -> minecraft.setScreen(new F34TexturePickerScreen(this, switcherSelectedBg, val -> switcherSelectedBg = val)))));
    }

    /**
     * Each scroll notch changes scale by 0.05 within 0.5 to 2.5. For example, 1.00 with scrollY =
     * 2 gives 1.10. The event is always consumed.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        double scaleDelta = scrollY * 0.05;
        scale = (float) net.minecraft.util.Mth.clamp(scale + scaleDelta, 0.5, 2.5);
        // A larger panel may now overflow the screen, so the offset is clamped again.
        clampPreviewToScreen();
        return true;
    }

    /**
     * Right press starts rotating from anywhere. Left press first checks the resize grip, then the
     * panel body. Other presses go to the normal widget handling.
     */
    @Override
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 1) {
            isRotating = true;
            return true;
        }
        if (event.button() == 0) {
            int bgWidth = 125;
            int bgHeight = 75;

            // Hit tests use the unrotated, scaled box around the panel centre, which sits 18.5 px
            // above screen centre.
            float centerX = this.width / 2.0f + offsetX;
            float centerY = this.height / 2.0f - 18.5f + offsetY;

            float widthScaled = bgWidth * scale;
            float heightScaled = bgHeight * scale;

            float left = centerX - widthScaled / 2.0f;
            float top = centerY - heightScaled / 2.0f;
            float right = left + widthScaled;
            float bottom = top + heightScaled;

            // The grip is a 24 px square centred on the unrotated bottom-right corner. It is
            // tested before the body, so a press there resizes instead of moving.
            boolean nearCornerX = Math.abs(event.x() - right) < 12;
            boolean nearCornerY = Math.abs(event.y() - bottom) < 12;

            if (nearCornerX && nearCornerY) {
                isResizing = true;
                initialScale = scale;
                initialMouseDist = Math.hypot(event.x() - centerX, event.y() - centerY);
                // The starting distance is floored at 1 so that resizing from a press right on the
                // centre cannot divide by zero.
                if (initialMouseDist < 1.0) initialMouseDist = 1.0;
                return true;
            }

            if (event.x() >= left && event.x() < right && event.y() >= top && event.y() < bottom) {
                isDragging = true;
                lastMouseX = event.x();
                lastMouseY = event.y();
                return true;
            }
        }
        // Presses outside the panel reach the chrome buttons this way.
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Converts drags into rotation (right button) or resize and move (left button). Resize wins
     * over move because only one flag is set per press.
     */
    @Override
    public boolean mouseDragged(net.minecraft.client.input.MouseButtonEvent event, double dragX, double dragY) {
        float centerX = this.width / 2.0f;
        float centerY = this.height / 2.0f - 18.5f;

        if (event.button() == 1 && isRotating) {
            double cx = this.width / 2.0 + offsetX;
            double cy = this.height / 2.0 - 18.5 + offsetY;
            // Adding 90 degrees makes straight above the centre read as 0. For example, a cursor
            // directly above gives atan2 = -90, then 0.
            float angle = (float) Math.toDegrees(Math.atan2(event.y() - cy, event.x() - cx)) + 90.0f;
            // Shift snaps to 15 degree steps. For example, 37 becomes round(2.47) * 15 = 30.
            // Otherwise the angle is rounded to a whole degree.
            rotation = minecraft.hasShiftDown() ? Math.round(angle / 15.0f) * 15.0f : Math.round(angle);
            return true;
        }

        if (event.button() == 0) {
            if (isResizing) {
                double boxCenterX = centerX + offsetX;
                double boxCenterY = centerY + offsetY;
                double currentDist = Math.hypot(event.x() - boxCenterX, event.y() - boxCenterY);
                // Scale follows the ratio of cursor distances from the centre. For example,
                // starting at scale 1.0 and 70 px, dragging to 105 px gives 1.5. The result is
                // then clamped to 0.5 to 2.5.
                scale = (float) (initialScale * (currentDist / initialMouseDist));
                scale = net.minecraft.util.Mth.clamp(scale, 0.5f, 2.5f);
                clampPreviewToScreen();
                return true;
            }

            if (isDragging) {
                double dx = event.x() - lastMouseX;
                double dy = event.y() - lastMouseY;

                // The raw offset takes the full mouse movement, and the shown offset is derived
                // from it below.
                rawOffsetX += dx;
                rawOffsetY += dy;

                // Shift turns the centre magnet off.
                boolean magnet = minecraft == null || !minecraft.hasShiftDown();
                double snapRange = 7.0;

                // Within 7 px of centre on an axis, the offset snaps to 0. For example, raw 5.3
                // shows 0 and raw 8.4 shows 8.
                offsetX = magnet && Math.abs(rawOffsetX) < snapRange ? 0 : (int) Math.round(rawOffsetX);
                offsetY = magnet && Math.abs(rawOffsetY) < snapRange ? 0 : (int) Math.round(rawOffsetY);

                clampPreviewToScreen();

                lastMouseX = event.x();
                lastMouseY = event.y();
                return true;
            }
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    /**
     * Left release ends the drag or resize. It resets the raw offset to the shown one, so the next
     * drag starts from the snapped position instead of the hidden raw value.
     */
    @Override
    public boolean mouseReleased(net.minecraft.client.input.MouseButtonEvent event) {
        if (event.button() == 0) {
            isDragging = false;
            isResizing = false;
            rawOffsetX = offsetX;
            rawOffsetY = offsetY;
            return true;
        }
        // Right release only stops rotating. The angle stays.
        if (event.button() == 1) {
            isRotating = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    /**
     * Open time used by F34Style.popupScale for the grow-in.
     */
    private long f34OpenedAt = System.currentTimeMillis();
    private boolean f34Closing;
    private long f34ClosingAt;
    private Screen f34ClosingTo;

    /**
     * Restarts the open animation each time the screen is shown, not only when it is built.
     */
    @Override
    public void added() {
        f34OpenedAt = System.currentTimeMillis();
        super.added();
    }

    /**
     * Begins an animated close toward target. f34Grow performs the real screen switch once the
     * animation ends.
     */
    private void f34Close(Screen target) {
        // With animations off, or no client yet, it switches immediately.
        if (minecraft == null || !F34Style.animations()) {
            if (minecraft != null) minecraft.setScreen(target);
            return;
        }
        // Repeated close requests keep the first target.
        if (f34Closing) return;
        f34Closing = true;
        f34ClosingAt = System.currentTimeMillis();
        f34ClosingTo = target;
    }

    /**
     * Returns the scale for the whole screen. While open it uses the popup curve, and while
     * closing it shrinks to 0.94 over 140 ms, then switches screens. For example, at t = 0.5 the
     * scale is 1 - 0.06 * 0.25 = 0.985.
     */
    private float f34Grow() {
        if (!f34Closing) return F34Style.popupScale(f34OpenedAt);
        float t = (System.currentTimeMillis() - f34ClosingAt) / 140.0F;
        if (t >= 1.0F) {
            f34Closing = false;
            // This is where the deferred close actually leaves the screen.
            if (minecraft != null) minecraft.setScreen(f34ClosingTo);
            return 1.0F;
        }
        return 1.0F - 0.06F * (t * t);
    }

    /**
     * Draws the screen, scaled about the screen centre while the open or close animation is
     * running.
     */
    @Override
    public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(graphics);
        float grow = f34Grow();
        // Once fully grown and not closing, it draws without an extra pose push.
        if (grow >= 1.0F && !f34Closing) {
            f34RenderInner(graphics, mouseX, mouseY, partialTick);
            return;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(this.width / 2.0F, this.height / 2.0F);
        graphics.pose().scale(grow, grow);
        graphics.pose().translate(-this.width / 2.0F, -this.height / 2.0F);
        f34RenderInner(graphics, mouseX, mouseY, partialTick);
        graphics.pose().popMatrix();
    }

    /**
     * Draws one frame of the editor: mock items, guides, header text, the transformed panel
     * preview, the resize grip, then the widgets.
     */
    private void f34RenderInner(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        long now = System.currentTimeMillis();
        updateMockSequence(now);
        this.extractTransparentBackground(graphics);

        // Cyan guide lines show an axis locked to centre by the magnet. They are hidden while
        // Shift turns the magnet off.
        if (!minecraft.hasShiftDown()) {
            if (offsetX == 0) graphics.fill(this.width / 2, 0, this.width / 2 + 1, this.height, 0x8000FFFF);
            if (offsetY == 0) graphics.fill(0, this.height / 2 - 18, this.width, this.height / 2 - 17, 0x8000FFFF);
        }

        graphics.blitSprite(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, HUD_CROSSHAIR_SPRITE, this.width / 2 - 7, this.height / 2 - 7, 15, 15);

        // Chrome positions must be updated before anything that reads f34Hide is drawn this frame.
        this.f34UpdateChrome();
        // While dragging, the title, hint and status lines slide up by up to 60 px.
        int headerShift = Math.round(f34Hide(0L) * -60.0F);
        graphics.centeredText(this.font, this.title, this.width / 2, 15 + headerShift, -1);
        graphics.centeredText(this.font, Component.translatable("gui.f34.layout_hint"), this.width / 2, 28 + headerShift, 0xFFAAAAAA);
        graphics.centeredText(this.font, Component.translatable("gui.f34.layout.status", offsetX, offsetY, String.format(java.util.Locale.ROOT, "%.2f", scale), Math.round(rotation)), this.width / 2, 40 + headerShift, 0xFFE0E0E0);

        if (f34Hide(0L) < 0.999F) {
            // The section label slides left by up to 200 px and is skipped once fully hidden.
            graphics.centeredText(this.font, Component.translatable("gui.f34.layout.background_settings"), 86 - Math.round(f34Hide(0L) * 200.0F), 28, -1);
        }
        // The tooltip only shows while the chrome is at least 95% visible.
        if (f34Hide(0L) < 0.05F) renderBackgroundTooltip(graphics, mouseX, mouseY, now);

        int bgWidth = 125;
        int bgHeight = 75;

        // The panel is drawn at its untransformed home position. The pose below moves, rotates and
        // scales it.
        int xo = this.width / 2 - bgWidth / 2;
        int yo = this.height / 2 - 31 - 27;

        // Screen-space bounds of the unrotated box, used for the grip after the pose is popped.
        float boxCenterX = this.width / 2.0f + offsetX;
        float boxCenterY = this.height / 2.0f - 18.5f + offsetY;

        float widthScaled = bgWidth * scale;
        float heightScaled = bgHeight * scale;

        float left = boxCenterX - widthScaled / 2.0f;
        float top = boxCenterY - heightScaled / 2.0f;
        float right = left + widthScaled;
        float bottom = top + heightScaled;

        float localCenterX = this.width / 2.0f;
        float localCenterY = this.height / 2.0f - 18.5f;

        // Order matters: the offset is applied outermost, then rotation and scale act about the
        // home centre, so the panel turns in place wherever it was moved.
        graphics.pose().pushMatrix();
        graphics.pose().translate(offsetX, offsetY);
        graphics.pose().translate(localCenterX, localCenterY);
        graphics.pose().rotate((float) Math.toRadians(rotation));
        graphics.pose().scale(scale, scale);
        graphics.pose().translate(-localCenterX, -localCenterY);

        boolean animateSelection = F34Config.instance.switcherSelectionAnimation;
        F34AnimationRegistry.AnimationType selectedAnimation = F34AnimationRegistry.get(F34Config.instance.switcherAnimationId);
        // Each slot holds for 650 ms divided by speed, but never less than 220 ms. Speed is
        // floored at 0.25, which caps the hold at 2600 ms. For example, speed 2 gives 325 ms and
        // speed 4 gives 220 ms.
        long millisPerSlot = Math.max(220L, Math.round(650.0F / Math.max(0.25F, F34Config.instance.switcherAnimationSpeed)));
        long step = now / millisPerSlot;
        // floorMod keeps the slot in 0 to 3.
        int targetSlot = (int) Math.floorMod(step, 4L);
        // Without selection animation, previous equals target, so the highlight jumps with no
        // travel.
        int previousSlot = animateSelection ? (targetSlot + 3) % 4 : targetSlot;

        // Uses the custom body texture when set. Otherwise F34Style may draw the panel, and if it
        // draws nothing the vanilla atlas is used.
        net.minecraft.resources.Identifier bodyTex = (switcherBodyBg != null && !switcherBodyBg.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(switcherBodyBg) : null;
        if (bodyTex != null) {
            graphics.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, bodyTex, xo, yo, 0, 0, bgWidth, bgHeight, bgWidth, bgHeight);
        } else if (!F34Style.switcherPanel(graphics, xo, yo, bgWidth, bgHeight)) {
            // Three-slice fallback: a 10 px left cap, the middle stretched from a 105 px source,
            // and a 10 px right cap.
            graphics.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, xo, yo, 0.0f, 0.0f, 10, bgHeight, 128, 128);
            graphics.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, xo + 10, yo, 10.0f, 0.0f, 105, bgHeight, 105, bgHeight, 128, 128);
            graphics.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, xo + bgWidth - 10, yo, 115.0f, 0.0f, 10, bgHeight, 128, 128);
        }

        // A custom header image covers only the top 28 px, on top of the body.
        net.minecraft.resources.Identifier headerTex = (switcherHeaderBg != null && !switcherHeaderBg.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(switcherHeaderBg) : null;
        if (headerTex != null) {
            graphics.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, headerTex, xo, yo, 0, 0, bgWidth, 28, bgWidth, 28);
        }

        // The title is the name of the item in the currently selected slot.
        net.minecraft.world.item.ItemStack titledItem = mockItems[targetSlot];
        if (titledItem != null && !titledItem.isEmpty()) {
            graphics.centeredText(this.font, titledItem.getHoverName(), xo + bgWidth / 2, yo + 7, 0xFFFFFFFF);
        }

        // Slots are 26 px wide and 31 px apart, starting 3 px into the panel.
        for (int i = 0; i < 4; i++) {
            int slotX = xo + 3 + i * 31;
            int slotY = yo + 27;
            net.minecraft.resources.Identifier btnTex = (switcherButtonBg != null && !switcherButtonBg.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(switcherButtonBg) : null;
            if (btnTex != null) {
                graphics.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, btnTex, slotX, slotY, 0, 0, 26, 26, 26, 26);
            } else if (!F34Style.switcherSlot(graphics, slotX, slotY, 26, false, false)) {
                graphics.blitSprite(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, SLOT_SPRITE, slotX, slotY, 26, 26);
            }
        }

        // Progress is the time into the current hold divided by the animation duration (minimum 1
        // ms), then clamped to 1. For example, 100 ms in with a 200 ms duration gives 0.5.
        float rawProgress = animateSelection ? (float) (now % millisPerSlot) / Math.max(1, selectedAnimation.durationMillis()) : 1.0F;
        F34AnimationFrame selectionFrame = animateSelection ? F34AnimationRegistry.frame(selectedAnimation.id(), net.minecraft.util.Mth.clamp(rawProgress, 0.0F, 1.0F)) : F34AnimationFrame.at(1.0F);
        int fromX = xo + 3 + previousSlot * 31;
        int targetX = xo + 3 + targetSlot * 31;
        // The highlight is placed between the previous and target slots by the frame's position,
        // and moved by its y offset.
        int selectionX = Math.round(fromX + (targetX - fromX) * selectionFrame.position());
        int selectionY = Math.round((yo + 27) + selectionFrame.yOffset());

        // The selection frame's scale is applied about the centre of the 26 px highlight.
        graphics.pose().pushMatrix();
        graphics.pose().translate(selectionX + 13.0F, selectionY + 13.0F);
        graphics.pose().scale(selectionFrame.scale(), selectionFrame.scale());
        graphics.pose().translate(-selectionX - 13.0F, -selectionY - 13.0F);
        net.minecraft.resources.Identifier selectedTex = (switcherSelectedBg != null && !switcherSelectedBg.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(switcherSelectedBg) : null;
        if (selectedTex != null) {
            graphics.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, selectedTex, selectionX, selectionY, 0, 0, 26, 26, 26, 26);
        } else if (!F34Style.switcherSlot(graphics, selectionX, selectionY, 26, true, false)) {
            graphics.blitSprite(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, SELECTION_SPRITE, selectionX, selectionY, 26, 26);
        }
        graphics.pose().popMatrix();

        // Items are drawn after the highlight so they sit on top. Each is scaled about its slot
        // centre for the pop-in.
        for (int i = 0; i < 4; i++) {
            int slotX = xo + 3 + i * 31;
            int slotY = yo + 27;
            net.minecraft.world.item.ItemStack slotStack = mockItems[i];
            if (slotStack != null && !slotStack.isEmpty()) {
                long start = mockItemAnimationStarts[i];
                // A slot that was never swapped (start 0) is drawn at full size.
                float progress = start == 0L ? 1.0F : net.minecraft.util.Mth.clamp((now - start) / 140.0F, 0.0F, 1.0F);
                float eased = 1.0F - (1.0F - progress) * (1.0F - progress) * (1.0F - progress);
                // Grows from 0.35 with a cubic ease-out plus a sine bump that overshoots. For
                // example, progress 0.5 gives 0.35 + 0.569 + 0.12 ≈ 1.04, and progress 1 gives
                // exactly 1.
                float iconScale = 0.35F + eased * 0.65F + (float) Math.sin(progress * Math.PI) * 0.12F;
                graphics.pose().pushMatrix();
                graphics.pose().translate(slotX + 13.0F, slotY + 13.0F);
                graphics.pose().scale(iconScale, iconScale);
                graphics.pose().translate(-(slotX + 13.0F), -(slotY + 13.0F));
                graphics.item(slotStack, slotX + 5, slotY + 5);
                graphics.pose().popMatrix();
            }
        }

        // This pops the panel transform, so the grip below is drawn in screen space.
        graphics.pose().popMatrix();

        // Same 12 px grip test as mouseClicked, so the highlight matches what a press would do.
        boolean nearCornerX = Math.abs(mouseX - right) < 12;
        boolean nearCornerY = Math.abs(mouseY - bottom) < 12;
        boolean onCorner = nearCornerX && nearCornerY;

        // A brighter, larger three-step triangle marks the grip while it is hovered or in use.
        if (onCorner || isResizing) {
            int r = (int) right;
            int b = (int) bottom;
            graphics.fill(r - 10, b - 2, r - 2, b - 10, 0x80FFFFFF);
            graphics.fill(r - 6, b - 2, r - 2, b - 6, 0xC0FFFFFF);
            graphics.fill(r - 3, b - 2, r - 2, b - 3, 0xFFFFFFFF);
        } else {
            int r = (int) right;
            int b = (int) bottom;
            graphics.fill(r - 8, b - 2, r - 2, b - 8, 0x30FFFFFF);
            graphics.fill(r - 5, b - 2, r - 2, b - 5, 0x60FFFFFF);
            graphics.fill(r - 3, b - 2, r - 2, b - 3, 0x90FFFFFF);
        }
        // Widgets are drawn last, over the preview.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Clamps the offset so the rotated, scaled panel's bounding box stays inside the screen. On an
     * axis where it cannot fit, that offset is set to 0.
     */
    private void clampPreviewToScreen() {
        // Before the first layout the size is unknown, so nothing is clamped.
        if (this.width <= 0 || this.height <= 0) return;
        double radians = Math.toRadians(rotation);
        double cos = Math.abs(Math.cos(radians));
        double sin = Math.abs(Math.sin(radians));
        // Half extents of the rotated 125x75 box. For example, at 90 degrees and scale 1, halfW =
        // 37.5 and halfH = 62.5.
        double halfW = ((125.0 * cos + 75.0 * sin) * scale) / 2.0;
        double halfH = ((125.0 * sin + 75.0 * cos) * scale) / 2.0;
        double baseX = this.width / 2.0;
        double baseY = this.height / 2.0 - 18.5;
        double minX = 8.0 + halfW - baseX;
        double maxX = this.width - 8.0 - halfW - baseX;
        // While dragging, margins drop to 6 px because the header and buttons are hidden.
        // Otherwise the panel is kept clear of the 52 px header area and the 40 px bottom row.
        double topMargin = isDragging ? 6.0 : 52.0;
        double bottomMargin = isDragging ? 6.0 : 40.0;
        double minY = topMargin + halfH - baseY;
        double maxY = this.height - bottomMargin - halfH - baseY;
        // For example, width 400 at 90 degrees and scale 1 allows -154.5 to 154.5, so an offset of
        // 200 becomes 155 after rounding.
        offsetX = minX <= maxX ? (int) Math.round(net.minecraft.util.Mth.clamp(offsetX, minX, maxX)) : 0;
        offsetY = minY <= maxY ? (int) Math.round(net.minecraft.util.Mth.clamp(offsetY, minY, maxY)) : 0;
    }

    private void renderOtherInstances(net.minecraft.client.gui.GuiGraphicsExtractor graphics) {
        for (F34Config.InstanceConfig instance : F34Config.instance.instances) {
            if (!instance.enabled || instance == target) continue;

            int bw = 125;
            int bh = 75;

            float cx = this.width / 2.0f;
            float cy = this.height / 2.0f - 18.5f;

            int x = this.width / 2 - bw / 2;
            int y = this.height / 2 - 58;

            graphics.pose().pushMatrix();
            graphics.pose().translate(instance.windowOffsetX, instance.windowOffsetY);
            graphics.pose().translate(cx, cy);
            graphics.pose().rotate((float) Math.toRadians(instance.windowRotation));
            graphics.pose().scale(instance.windowScale, instance.windowScale);
            graphics.pose().translate(-cx, -cy);
            if (!F34Style.switcherPanel(graphics, x, y, bw, bh)) {
                graphics.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, x, y, 0.0f, 0.0f, 10, bh, 128, 128);
                graphics.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, x + 10, y, 10.0f, 0.0f, bw - 20, bh, 105, bh, 128, 128);
                graphics.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, x + bw - 10, y, 115.0f, 0.0f, 10, bh, 128, 128);
            }
            graphics.centeredText(this.font, Component.literal(instance.name), this.width / 2, y + 7, 0xFF999999);
            graphics.pose().popMatrix();
        }
    }

    /**
     * Shows the label of the hovered background button below the grid. It fades in and slides down
     * over 220 ms, restarting when the hovered button changes.
     */
    private void renderBackgroundTooltip(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, long now) {
        int iconW = 72;
        int iconH = 46;
        int gap = 8;
        int startX = 10;
        int startY = 43;
        int hovered = -1;
        for (int i = 0; i < 4; i++) {
            // Index i maps to column i % 2 and row i / 2. For example, i = 3 gives x = 90 and y =
            // 97, matching the fourth button in init.
            int x = startX + (i % 2) * (iconW + gap);
            int y = startY + (i / 2) * (iconH + gap);
            if (mouseX >= x && mouseX < x + iconW && mouseY >= y && mouseY < y + iconH) {
                hovered = i;
            }
        }

        // Moving to another button, or off the grid, restarts the fade timer.
        if (hovered != hoveredBackgroundButton) {
            hoveredBackgroundButton = hovered;
            backgroundTooltipStart = now;
        }
        if (hovered < 0) return;

        float progress = net.minecraft.util.Mth.clamp((now - backgroundTooltipStart) / 220.0F, 0.0F, 1.0F);
        // Quadratic ease-out of the 220 ms fade.
        progress = 1.0F - (1.0F - progress) * (1.0F - progress);

        String labelKey;
        switch (hovered) {
            case 0 -> labelKey = "gui.f34.layout.header_bg";
            case 1 -> labelKey = "gui.f34.layout.body_bg";
            case 2 -> labelKey = "gui.f34.layout.slot_bg";
            default -> labelKey = "gui.f34.layout.selected_slot_bg";
        }
        Component label = Component.translatable(labelKey);
        int textW = this.font.width(label);
        int x = 86 - textW / 2;
        // Slides from y 143 to 151 as progress goes from 0 to 1.
        int y = Math.round(151.0F - 8.0F * (1.0F - progress));
        // Alpha is floored at 4, so the first frame is drawn with alpha 4 instead of 0.
        int alpha = Math.max(4, Math.round(255.0F * progress));
        graphics.text(this.font, label, x, y, (alpha << 24) | 0xFFFFFF);
    }

    /**
     * The game keeps running behind this screen.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
