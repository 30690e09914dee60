/*
 * Shows a pop-up row of configurable buttons. The player moves the selection with the game-mode
 * switch key, by hovering, or by clicking, and the chosen button's actions run when the debug
 * modifier is released or a slot is left-clicked. The constructor turns the active F34Config
 * buttons into F34Button records, init creates one F34Slot widget per button, and each frame
 * extractBackground draws the panel while extractRenderState draws the title, hint text, slots and
 * the optional sliding highlight. Drawing uses one shared offset, rotation and scale transform,
 * and every mouse input is run back through its inverse so hit tests match what is drawn. Static
 * fields keep the selection history across openings, and the static disc-sound map is shared by
 * all slots.
 */
package zenvalin.client;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenvalin.api.F34AnimationFrame;

import net.minecraft.ChatFormatting;
import net.minecraft.client.GameNarrator;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class F34SwitcherScreen extends Screen {
    /**
     * Index of the button whose actions ran most recently. Because it is static it outlives each
     * screen instance, and the next opening starts its highlight animation from this slot.
     */
    private static int lastSelectedIndex = 0;
    /**
     * Index that the next opening selects first, so releasing the modifier at once re-runs the
     * earlier choice. It is -1 until executeSelectedAction records a history.
     */
    private static int previousSelectedIndex = -1;
    /**
     * Stays false until the first successful execution. Until then the constructor ignores
     * previousSelectedIndex and starts on index 0.
     */
    private static boolean hasSelectionHistory = false;
    private static final Identifier SLOT_SPRITE = Identifier.withDefaultNamespace("gamemode_switcher/slot");
    private static final Identifier SELECTION_SPRITE = Identifier.withDefaultNamespace("gamemode_switcher/selection");
    private static final Identifier GAMEMODE_SWITCHER_LOCATION = Identifier.withDefaultNamespace("textures/gui/container/gamemode_switcher.png");
    /**
     * Built once in the constructor. It stays index-aligned with slots, and every selection index
     * refers to both lists.
     */
    private final List<F34Button> buttons = Lists.newArrayList();
    private final List<F34Slot> slots = Lists.newArrayList();
    /**
     * Index into buttons. It changes through key cycling, hover and clicks, and
     * executeSelectedAction reads it.
     */
    private int selectedIndex = 0;
    /**
     * The cursor position seen on the first frame, or on the first frame after a key press. Hover
     * is ignored until the mouse leaves this point, so a resting cursor cannot override a keyboard
     * choice.
     */
    private int firstMouseX;
    private int firstMouseY;
    private boolean setFirstMousePos;
    /**
     * First button index shown in paged mode (display mode 1). It is recomputed every frame in
     * extractRenderState and read by extractBackground.
     */
    private int viewStart = 0;
    /**
     * Highlight animation state. The highlight slides from animationFromIndex to
     * animationTargetIndex, timed from selectionAnimationStart in epoch milliseconds.
     */
    private int animationFromIndex = 0;
    private int animationTargetIndex = 0;
    private long selectionAnimationStart = 0L;

    public F34SwitcherScreen() {
        super(GameNarrator.NO_TITLE);
        // The config is reloaded on every opening, so edits made in the config screen show up the
        // next time the switcher opens.
        F34Config.load();
        List<F34Config.ButtonConfig> buttonConfigs = F34Config.getActiveButtons();
        for (F34Config.ButtonConfig cfg : buttonConfigs) {
            Item item = Items.AIR;
            String iconPath = cfg.icon;
            ItemStack renderStack = ItemStack.EMPTY;
            // Player-head icons drawn in 3D get an item stack here. 2D heads keep EMPTY because
            // renderIcon draws them directly from the path.
            if (F34PlayerHeadUtil.isPlayerHead(iconPath)) {
                if (F34PlayerHeadUtil.is3D(iconPath)) {
                    renderStack = F34PlayerHeadUtil.createStack(iconPath);
                }
            } else if (iconPath != null && !iconPath.isEmpty() && !F34DynamicTextures.isTextureFile(iconPath)) {
                Identifier id = Identifier.tryParse(iconPath);
                if (id != null) {
                    item = BuiltInRegistries.ITEM.get(id).map(Holder::value).orElse(Items.AIR);
                }
                renderStack = F34ConfigScreen.createVisualStack(item);
            }
            // The legacy action is migrated before cfg.actions is read, so the button copies the
            // migrated action list.
            cfg.migrateLegacyAction();
            this.buttons.add(new F34Button(cfg.name, renderStack, iconPath, cfg.actions, F34CommandPermissions.requiresOperator(cfg.actions)));
        }
        if (!this.buttons.isEmpty()) {
            // The clamp keeps the remembered index in range if the button count has shrunk since.
            // For example, after running button 0 and then button 2, the history holds last=2 and
            // previous=0. The next opening selects 0, and the highlight slides in from slot 2.
            int remembered = F34SwitcherScreen.hasSelectionHistory && F34SwitcherScreen.previousSelectedIndex >= 0 ? F34SwitcherScreen.previousSelectedIndex : 0;
            this.selectedIndex = Mth.clamp(remembered, 0, this.buttons.size() - 1);
            this.animationFromIndex = Mth.clamp(F34SwitcherScreen.lastSelectedIndex, 0, this.buttons.size() - 1);
            this.animationTargetIndex = this.selectedIndex;
            this.selectionAnimationStart = System.currentTimeMillis();
        }
    }

    /**
     * Each slot is 26 px wide with a 5 px gap, giving a 31 px stride, and the trailing gap is
     * dropped. Four buttons give 4*31-5 = 119 px. An empty list gives -5, but then no slots exist.
     */
    private int getAllSlotsWidth() {
        return this.buttons.size() * 31 - 5;
    }

    @Override
    protected void init() {
        super.init();
        // init runs again on every resize, so old slots are discarded. These centered single-row
        // positions are only a start, because extractRenderState sets every slot's x and y again
        // each frame.
        this.slots.clear();
        int allSlotsWidth = this.getAllSlotsWidth();
        int i = 0;
        while (i < this.buttons.size()) {
            F34Button btn = this.buttons.get(i);
            this.slots.add(new F34Slot(btn, this.width / 2 - allSlotsWidth / 2 + i * 31, this.height / 2 - 31));
            ++i;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Disc sounds that have finished are dropped from the shared map. Once dropped, renderIcon
        // shows the disc icon again, and the next click on that slot starts the sound instead of
        // stopping it.
        F34Slot.DISC_SOUNDS.values().removeIf(sound -> !this.minecraft.getSoundManager().isActive(sound));
        // The pose is pushed and then offset, and rotation and scale are applied around a pivot.
        // extractBackground uses the same sequence, and the popMatrix at the end of this method
        // undoes it.
        graphics.pose().pushMatrix();
        graphics.pose().translate(F34Config.instance.switcherOffsetX, F34Config.instance.switcherOffsetY);
        float centerX = this.width / 2.0F;
        // The pivot sits half the screen height minus 18.5, which is near the vertical middle of
        // the 26 px slot row whose top is at height/2 - 31.
        float centerY = this.height / 2.0F - 18.5f;
        graphics.pose().translate(centerX, centerY);
        graphics.pose().rotate((float) Math.toRadians(F34Config.instance.switcherRotation));
        graphics.pose().scale(F34Config.instance.switcherScale, F34Config.instance.switcherScale);
        graphics.pose().translate(-centerX, -centerY);

        if (this.selectedIndex >= 0 && this.selectedIndex < this.buttons.size()) {
            F34Button selected = this.buttons.get(this.selectedIndex);
            MutableComponent title = Component.literal(selected.name);
            // The op-required suffix appears only when the config enables it, the button needs
            // operator rights, and the player lacks them.
            if (F34Config.instance.showOpRequiredLabel && selected.requiresOp && !F34CommandPermissions.hasOperatorPermission(this.minecraft)) {
                title.append(Component.translatable("gui.f34.op_required_short").withStyle(ChatFormatting.DARK_GRAY));
            }
            graphics.centeredText(this.font, title, this.width / 2, this.height / 2 - 31 - 20, -1);
        }

        Component bottomText;
        // A non-empty configured string is parsed with F34TextFormatting. Otherwise the game's own
        // hint is shown, with the current switch-key name in aqua.
        if (F34Config.instance.switcherBottomText != null && !F34Config.instance.switcherBottomText.isEmpty()) {
            bottomText = F34TextFormatting.parse(F34Config.instance.switcherBottomText);
        } else {
            bottomText = Component.translatable("debug.gamemodes.select_next", this.minecraft.options.keyDebugSwitchGameMode.getTranslatedKeyMessage().copy().withStyle(ChatFormatting.AQUA));
        }
        // Grid mode (display mode 2) pushes the hint down one stride for each extra row. For
        // example, 9 buttons give (9+3)/4 = 3 rows, so the hint moves 2*31 = 62 px lower.
        graphics.centeredText(this.font, bottomText, this.width / 2, this.height / 2 - 1 + (F34Config.instance.switcherDisplayMode == 2 ? ((this.buttons.size() + 3) / 4 - 1) * 31 : 0), -1);

        // The first frame's cursor position is recorded here. keyPressed clears setFirstMousePos
        // so the position is captured again after each key cycle.
        if (!this.setFirstMousePos) {
            this.firstMouseX = mouseX;
            this.firstMouseY = mouseY;
            this.setFirstMousePos = true;
        }
        boolean sameAsFirstMousePos = this.firstMouseX == mouseX && this.firstMouseY == mouseY;

        // Transform mouse coordinates to un-scaled space for the slots
        double rx = mouseX - F34Config.instance.switcherOffsetX;
        // The render transform is undone in reverse order: subtract the offset, move the point
        // relative to the pivot, rotate by the negative angle, divide by the scale, then move
        // back. For example, with scale 2, no rotation and no offset, a cursor 20 px right of the
        // pivot maps to 10 px right of it, which is where the slots sit in unscaled space.
        double ry = mouseY - F34Config.instance.switcherOffsetY;
        double angle = Math.toRadians(-F34Config.instance.switcherRotation);
        double localX = rx - centerX;
        double localY = ry - centerY;
        double rotatedX = localX * Math.cos(angle) - localY * Math.sin(angle);
        double rotatedY = localX * Math.sin(angle) + localY * Math.cos(angle);
        double ux = centerX + rotatedX / F34Config.instance.switcherScale;
        double uy = centerY + rotatedY / F34Config.instance.switcherScale;
        // The coordinates are truncated to int because the widget hover test takes integer mouse
        // coordinates.
        int baseMouseX = (int) ux;
        int baseMouseY = (int) uy;
        int page = 0;
        int totalPages = 1;
        // Paging applies only in mode 1 with more than four buttons. The page follows the
        // selection, so cycling past the fourth slot flips the page. For example, with 10 buttons
        // and selection 9: page 2, totalPages 3, viewStart 8.
        if (F34Config.instance.switcherDisplayMode == 1 && this.buttons.size() > 4) {
            page = this.selectedIndex / 4;
            totalPages = (this.buttons.size() + 3) / 4;
            this.viewStart = page * 4;
            // The clamp keeps viewStart at or before the first index of the last page. With 10
            // buttons that limit is (9/4)*4 = 8.
            this.viewStart = Mth.clamp(this.viewStart, 0, ((this.buttons.size() - 1) / 4) * 4);
        } else {
            this.viewStart = 0;
        }
        // On the last page only the remaining buttons are shown. With 10 buttons and viewStart 8,
        // that is min(4, 2) = 2. Modes other than paging show every button.
        int visibleCount = F34Config.instance.switcherDisplayMode == 1 && this.buttons.size() > 4 ? Math.min(4, this.buttons.size() - this.viewStart) : this.buttons.size();
        boolean wrapped = F34Config.instance.switcherDisplayMode == 2;
        // Grid mode uses at most four columns. Other modes use one column per visible slot, with a
        // minimum of one so the width never goes below 26 px.
        int columns = wrapped ? Math.min(4, Math.max(1, this.buttons.size())) : Math.max(1, visibleCount);
        int visibleWidth = columns * 31 - 5;
        boolean animateSelection = F34Config.instance.switcherSelectionAnimation && !this.buttons.isEmpty();
        long animationTime = System.currentTimeMillis();
        // A selection change since the last frame restarts the animation from the previous target,
        // not from where the highlight is currently drawn. A change in mid-slide therefore
        // restarts from the old target slot.
        if (animateSelection && this.selectedIndex != this.animationTargetIndex) {
            this.animationFromIndex = this.animationTargetIndex;
            this.animationTargetIndex = this.selectedIndex;
            this.selectionAnimationStart = animationTime;
        } else if (!animateSelection) {
            // While animation is off, both ends follow the selection. Turning animation on later
            // then does not replay a stale move.
            this.animationFromIndex = this.selectedIndex;
            this.animationTargetIndex = this.selectedIndex;
        }
        if (totalPages > 1) {
            // The page indicator reads, for example, "2/3". It is drawn only in paged mode, in
            // gray, just below the slot row.
            String pageText = page + 1 + "/" + totalPages;
            graphics.centeredText(this.font, Component.literal(pageText), this.width / 2, this.height / 2 + 10, 0xFFAAAAAA);
        }
        for (int i = 0; i < this.slots.size(); i++) {
            F34Slot slot = this.slots.get(i);
            // While animating, no slot draws itself as selected. The moving highlight is drawn
            // separately by renderAnimatedSelection.
            slot.setSelected(!animateSelection && this.selectedIndex == i);
            if (F34Config.instance.switcherDisplayMode == 1 && this.buttons.size() > 4) {
                // Only slots on the current page are shown, packed from the left edge of the
                // centered row. Their renderIndex counts from viewStart.
                if (i >= this.viewStart && i < this.viewStart + visibleCount) {
                    slot.visible = true;
                    int renderIndex = i - this.viewStart;
                    slot.setX(this.width / 2 - visibleWidth / 2 + renderIndex * 31);
                    slot.setY(this.height / 2 - 31);
                } else {
                    slot.visible = false;
                }
            } else {
                slot.visible = true;
                // Grid mode places slot i in column i%4 and row i/4. For example, slot 5 lands in
                // column 1, one 31 px row lower. The other layout keeps every slot in a single
                // row.
                slot.setX(this.width / 2 - visibleWidth / 2 + (wrapped ? i % 4 : i) * 31);
                slot.setY(this.height / 2 - 31 + (wrapped ? i / 4 : 0) * 31);
            }
            if (slot.visible) {
                // Slots receive the untransformed mouse coordinates, so their hover tests line up
                // with their drawn positions.
                slot.extractRenderState(graphics, baseMouseX, baseMouseY, partialTick);
                // Hover changes the selection only after the mouse has moved. The change takes
                // effect in the next frame's animation check.
                if (!sameAsFirstMousePos && slot.isHoveredOrFocused()) {
                    this.selectedIndex = i;
                }
            }
        }

        // The highlight is drawn after every slot so it sits on top of them. It then redraws the
        // icons above itself.
        if (animateSelection && this.animationTargetIndex >= 0 && this.animationTargetIndex < this.slots.size()) {
            this.renderAnimatedSelection(graphics, animationTime, this.viewStart, visibleCount);
        }

        graphics.pose().popMatrix();
    }

    private void renderAnimatedSelection(GuiGraphicsExtractor graphics, long now, int firstVisible, int visibleCount) {
        // The target slot is normally on the visible page because the page follows the selection.
        // When it is hidden, nothing is drawn.
        F34Slot targetSlot = this.slots.get(this.animationTargetIndex);
        if (!targetSlot.visible) {
            return;
        }
        int targetX = targetSlot.getX();
        int targetY = targetSlot.getY();
        // A move from the last slot back to the first, as in key cycling, gets a duration of at
        // least 650 ms below.
        boolean wrappedForward = this.animationFromIndex == this.slots.size() - 1 && this.animationTargetIndex == 0;
        int fromX;
        int fromY;
        // A visible source slot gives the start point. Otherwise, for example moving from slot 3
        // to slot 4 across a page flip, the highlight starts one stride beside the target, on the
        // side it came from.
        if (this.animationFromIndex >= 0 && this.animationFromIndex < this.slots.size() && this.slots.get(this.animationFromIndex).visible) {
            fromX = this.slots.get(this.animationFromIndex).getX();
            fromY = this.slots.get(this.animationFromIndex).getY();
        } else {
            boolean movingForward = this.animationTargetIndex > this.animationFromIndex;
            fromX = targetX + (movingForward ? -31 : 31);
            fromY = targetY;
        }
        String direction = F34Config.instance.switcherAnimationDirection;
        // In always_right mode, a move toward the left starts a full row width further left, so
        // the highlight still travels rightward. With four visible slots, it starts 124 px left of
        // the target.
        if ("always_right".equals(direction) && targetX < fromX) {
            fromX = targetX - Math.max(1, visibleCount) * 31;
        }
        if ("always_left".equals(direction) && targetX > fromX) {
            fromX = targetX + Math.max(1, visibleCount) * 31;
        }
        F34AnimationRegistry.AnimationType animation = F34AnimationRegistry.get(F34Config.instance.switcherAnimationId);
        int duration = wrappedForward ? Math.max(650, animation.durationMillis()) : animation.durationMillis();
        // Speed is floored at 0.25, so a duration becomes at most four times longer, and the
        // result is never below 50 ms. For example, 300 ms at speed 2 gives 150 ms, and at speed
        // 0.1 it gives 1200 ms.
        duration = Math.max(50, Math.round(duration / Math.max(0.25F, F34Config.instance.switcherAnimationSpeed)));
        // Progress is linear in elapsed time and clamped to 0..1. The registry frame maps it to an
        // eased position fraction, a vertical offset and a scale.
        float progress = Mth.clamp((float) (now - this.selectionAnimationStart) / duration, 0.0F, 1.0F);
        F34AnimationFrame frame = F34AnimationRegistry.frame(animation.id(), progress);
        // The position interpolates between the start and the target by the frame's position
        // fraction. The y offset is added only on the vertical axis.
        int selectionX = Math.round(fromX + (targetX - fromX) * frame.position());
        int selectionY = Math.round(fromY + (targetY - fromY) * frame.position() + frame.yOffset());

        graphics.pose().pushMatrix();
        // Scaling happens around the highlight's center, 13 px being half of the 26 px slot, so
        // the highlight grows or shrinks in place.
        graphics.pose().translate(selectionX + 13.0F, selectionY + 13.0F);
        graphics.pose().scale(frame.scale(), frame.scale());
        graphics.pose().translate(-selectionX - 13.0F, -selectionY - 13.0F);

        String customSelected = F34Config.instance.switcherSelectedBg;
        // A configured selected-background image takes precedence. Otherwise F34Style may draw the
        // highlight, and the vanilla selection sprite is the fallback when it returns false.
        Identifier selectedTex = (customSelected != null && !customSelected.isEmpty()) ?
                F34DynamicTextures.getOrCreateTexture(customSelected) : null;

        if (selectedTex != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, selectedTex, selectionX, selectionY, 0.0F, 0.0F, 26, 26, 26, 26);
        } else if (!F34Style.switcherSlot(graphics, selectionX, selectionY, 26, true, false)) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SELECTION_SPRITE, selectionX, selectionY, 26, 26);
        }

        // A button the player lacks operator rights for gets a translucent dark cover inside its 1
        // px border.
        if (targetSlot.btn.requiresOp && !F34CommandPermissions.hasOperatorPermission(this.minecraft)) {
            graphics.fill(selectionX + 1, selectionY + 1, selectionX + 25, selectionY + 25, 0xA0000000);
        }
        graphics.pose().popMatrix();
        // Icons are redrawn after the pose is popped, so they stay unscaled and appear above the
        // highlight.
        for (F34Slot slot : this.slots) {
            if (slot.visible) {
                slot.renderIcon(graphics);
            }
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(F34Config.instance.switcherOffsetX, F34Config.instance.switcherOffsetY);
        float centerX = this.width / 2.0F;
        float centerY = this.height / 2.0F - 18.5f;
        graphics.pose().translate(centerX, centerY);
        graphics.pose().rotate((float) Math.toRadians(F34Config.instance.switcherRotation));
        graphics.pose().scale(F34Config.instance.switcherScale, F34Config.instance.switcherScale);
        graphics.pose().translate(-centerX, -centerY);

        // This reads viewStart as extractRenderState last computed it, and sizes the panel to the
        // same column count as the slots.
        int visibleCount = F34Config.instance.switcherDisplayMode == 1 && this.buttons.size() > 4 ?
                Math.min(4, this.buttons.size() - this.viewStart) : this.buttons.size();
        boolean wrapped = F34Config.instance.switcherDisplayMode == 2;
        int columns = wrapped ? Math.min(4, Math.max(1, this.buttons.size())) : Math.max(1, visibleCount);
        int rows = wrapped ? Math.max(1, (this.buttons.size() + 3) / 4) : 1;
        int visibleWidth = columns * 31 - 5;
        // The panel is at least 125 px wide, which is the source width of the vanilla texture
        // columns (10+105+10). Otherwise it is the slot row plus 3 px on each side.
        int bgWidth = Math.max(125, visibleWidth + 6);
        // The base height of 75 px grows by 31 px for each extra grid row. For example, 9 buttons
        // in grid mode give 75+62 = 137 px.
        int bgHeight = 75 + (wrapped ? (rows - 1) * 31 : 0);
        int xo = this.width / 2 - bgWidth / 2;
        // The panel top sits 27 px above the slot row's top edge.
        int yo = this.height / 2 - 31 - 27;

        String customBody = F34Config.instance.switcherBodyBg;
        Identifier bodyTex = (customBody != null && !customBody.isEmpty()) ?
                F34DynamicTextures.getOrCreateTexture(customBody) : null;

        if (bodyTex != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, bodyTex, xo, yo, 0.0F, 0.0F, bgWidth, bgHeight, bgWidth, bgHeight);
        } else {
            renderVanillaSwitcherBackground(graphics, xo, yo, bgWidth, bgHeight);
        }

        String customHeader = F34Config.instance.switcherHeaderBg;
        Identifier headerTex = (customHeader != null && !customHeader.isEmpty()) ?
                F34DynamicTextures.getOrCreateTexture(customHeader) : null;

        // The optional header image covers only the panel's top 28 px, drawn over the body.
        if (headerTex != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, headerTex, xo, yo, 0.0F, 0.0F, bgWidth, 28, bgWidth, 28);
        }

        graphics.pose().popMatrix();
    }

    private static void renderVanillaSwitcherBackground(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        // If F34Style draws the panel and returns true, the texture path below is skipped.
        if (F34Style.switcherPanel(graphics, x, y, width, height)) {
            return;
        }
        // The panel is drawn as a nine-slice from the 128×128 switcher texture. The 28 px top band
        // and 10 px bottom band keep their size, and the 37 px middle band stretches to fill
        // height-38. At height 75 the middle band stays at its natural 37 px. The floor of 1 keeps
        // the stretched band from reaching zero or going negative.
        int middleHeight = Math.max(1, height - 38);
        // There are three columns: a 10 px left edge, a middle taken from source x 10..115 and
        // stretched to width-20, and a 10 px right edge.
        int[] dx = new int[]{x, x + 10, x + width - 10};
        int[] dw = new int[]{10, width - 20, 10};
        int[] sx = new int[]{0, 10, 115};
        int[] sw = new int[]{10, 105, 10};
        for (int column = 0; column < 3; column++) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, dx[column], y, sx[column], 0.0F, dw[column], 28, sw[column], 28, 128, 128);
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, dx[column], y + 28, sx[column], 28.0F, dw[column], middleHeight, sw[column], 37, 128, 128);
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, dx[column], y + height - 10, sx[column], 65.0F, dw[column], 10, sw[column], 10, 128, 128);
        }
    }

    private boolean executeSelectedAction() {
        // It returns false without touching the history when the index is out of range or the
        // player lacks the needed operator rights. Callers still close the screen in that case.
        if (this.selectedIndex < 0 || this.selectedIndex >= this.buttons.size()) return false;
        F34Button btn = this.buttons.get(this.selectedIndex);
        if (btn.requiresOp && !F34CommandPermissions.hasOperatorPermission(this.minecraft)) {
            if (this.minecraft.player != null) {
                this.minecraft.player.sendSystemMessage(Component.translatable("gui.f34.no_op_permission").withStyle(ChatFormatting.YELLOW));
            }
            return false;
        }
        // On the first run, the next opening's start is set to a different button. For example,
        // running button 0 with three buttons sets previous to 1, and running button 2 sets
        // previous to 0.
        if (!F34SwitcherScreen.hasSelectionHistory) {
            F34SwitcherScreen.lastSelectedIndex = this.selectedIndex;
            F34SwitcherScreen.previousSelectedIndex = (this.selectedIndex == 0 && this.buttons.size() > 1) ? 1 : 0;
            F34SwitcherScreen.hasSelectionHistory = true;
        } else if (this.selectedIndex != F34SwitcherScreen.lastSelectedIndex) {
            F34SwitcherScreen.previousSelectedIndex = F34SwitcherScreen.lastSelectedIndex;
            F34SwitcherScreen.lastSelectedIndex = this.selectedIndex;
        }
        // The action run is keyed by "slot:" plus the index, for example "slot:2", and gets this
        // button's own copy of the actions.
        F34ActionExecutor.start("slot:" + this.selectedIndex, btn.actions);
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The same inverse transform as in extractRenderState is used here, but without
        // truncation, because isMouseOver takes doubles.
        double dx = F34Config.instance.switcherOffsetX;
        double dy = F34Config.instance.switcherOffsetY;
        float s = F34Config.instance.switcherScale;
        float centerX = this.width / 2.0F;
        float centerY = this.height / 2.0F - 18.5f;
        double rx = event.x() - dx;
        double ry = event.y() - dy;
        // Undo the rotation as well, matching the hover transform used while rendering
        double angle = Math.toRadians(-F34Config.instance.switcherRotation);
        double localX = rx - centerX;
        double localY = ry - centerY;
        double ux = centerX + (localX * Math.cos(angle) - localY * Math.sin(angle)) / s;
        double uy = centerY + (localX * Math.sin(angle) + localY * Math.cos(angle)) / s;

        for (int i = 0; i < this.slots.size(); i++) {
            F34Slot slot = this.slots.get(i);
            if (!slot.visible) continue;
            if (slot.isMouseOver(ux, uy)) {
                // Right-clicking any visible slot opens the config screen with this screen as its
                // parent.
                if (event.button() == 1) {
                    this.minecraft.setScreen(new F34ConfigScreen(this, activeInstanceIndex()));
                    return true;
                }
                if (event.button() == 0) {
                    // With easter eggs on, a slot whose icon has an effect consumes the click, and
                    // the screen stays open.
                    if (F34Style.easterEggs() && slot.handleEasterEgg(this.minecraft)) return true;
                    this.selectedIndex = i;
                    // The screen closes even when executeSelectedAction refuses for lack of
                    // operator rights.
                    this.executeSelectedAction();
                    this.minecraft.setScreen(null);
                    return true;
                }
            }
        }
        // Clicks that hit no visible slot fall through to the base Screen.
        return super.mouseClicked(event, doubleClick);
    }

    // The instance list takes an instance index: the one the switcher shows, as F34Config.getActiveButtons finds it.
    private static int activeInstanceIndex() {
        // This picks the first enabled instance, or 0 when none is enabled or the list is empty.
        List<F34Config.InstanceConfig> instances = F34Config.instance.instances;
        for (int i = 0; i < instances.size(); i++) if (instances.get(i).enabled) return i;
        return 0;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The C key opens the config screen, editing the instance the switcher is showing.
        if (event.key() == InputConstants.KEY_C) {
            this.minecraft.setScreen(new F34ConfigScreen(this, activeInstanceIndex()));
            return true;
        }
        if (this.minecraft.options.keyDebugSwitchGameMode.matches(event)) {
            // The cursor is re-captured so that a resting mouse cannot pull the selection back
            // after the key press.
            this.setFirstMousePos = false;
            if (!this.buttons.isEmpty()) {
                // The selection advances and wraps from the last button to the first. For example,
                // with 3 buttons it goes 2 → 0, which triggers the longer wrap animation.
                this.selectedIndex = (this.selectedIndex + 1) % this.buttons.size();
            }
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        // Releasing the debug modifier runs the selection and closes the screen. Together with
        // keyPressed this gives the hold-modifier, tap-switch-key, release interaction.
        if (this.minecraft.options.keyDebugModifier.matches(event)) {
            this.executeSelectedAction();
            this.minecraft.setScreen(null);
            return true;
        }
        return super.keyReleased(event);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // This is the same commit for a debug modifier bound to a mouse button.
        if (this.minecraft.options.keyDebugModifier.matchesMouse(event)) {
            this.executeSelectedAction();
            this.minecraft.setScreen(null);
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the switcher is open.
        return false;
    }

    /**
     * Holds one configured button: its label, an optional item stack for the icon, the raw icon
     * path that renderIcon and the easter eggs test, its actions, and whether those actions need
     * operator rights.
     */
    private static class F34Button {
        public final String name;
        public final ItemStack renderStack;
        public final String iconPath;
        public final List<F34Config.ActionConfig> actions;
        public final boolean requiresOp;

        public F34Button(String name, ItemStack renderStack, String iconPath, List<F34Config.ActionConfig> actions, boolean requiresOp) {
            this.name = name;
            this.renderStack = renderStack;
            this.iconPath = iconPath;
            // The button keeps its own new list, filled through the ActionConfig constructor. Null
            // actions leave the list empty.
            this.actions = Lists.newArrayList();
            this.requiresOp = requiresOp;
            if (actions != null) {
                for (F34Config.ActionConfig action : actions) {
                    this.actions.add(new F34Config.ActionConfig(action));
                }
            }
        }
    }

    /**
     * A 26×26 widget that draws one button's background and icon. Its label, the button name, is
     * used for narration. It also drives the easter-egg effects chosen by its icon path.
     */
    public static class F34Slot extends AbstractWidget {
        private final F34Button btn;
        private boolean isSelected;
        /**
         * Spring state for the compass effect. lastCompassFrame is 0 until the first frame, which
         * then uses a step of 1.
         */
        private double compassAngle;
        private double compassVelocity;
        private long lastCompassFrame;
        /**
         * fireUntil and effectUntil hold end times. sweepStart, shieldStart and explosionStart
         * hold start times. Their default of 0 counts as expired because the current time is far
         * past it.
         */
        private long fireUntil;
        private long effectUntil;
        private long sweepStart;
        private long shieldStart;
        private long explosionStart;
        private ItemStack replacement = ItemStack.EMPTY;
        /**
         * Currently playing disc sounds, keyed by icon path and shared by every slot. The screen
         * prunes finished sounds each frame.
         */
        private static final Map<String, SoundInstance> DISC_SOUNDS = new HashMap<>();

        public F34Slot(F34Button btn, int x, int y) {
            super(x, y, 26, 26, Component.literal(btn.name));
            this.btn = btn;
        }

        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            boolean isSel = this.isSelected;
            // A selected slot uses the selected-background image and other slots use the
            // button-background image. Either way a configured image overrides the styled or
            // sprite drawing.
            String customBtnBg = isSel ? F34Config.instance.switcherSelectedBg : F34Config.instance.switcherButtonBg;
            Identifier customTex = (customBtnBg != null && !customBtnBg.isEmpty()) ?
                    F34DynamicTextures.getOrCreateTexture(customBtnBg) : null;

            if (customTex != null) {
                graphics.blit(RenderPipelines.GUI_TEXTURED, customTex, this.getX(), this.getY(), 0.0F, 0.0F, 26, 26, 26, 26);
            } else {
                // The hover test uses the untransformed coordinates passed in by the screen, and
                // F34Style may use it for its look. When F34Style returns false, the vanilla slot
                // sprite is drawn, plus the selection sprite when the slot is selected.
                boolean cleanHover = mouseX >= this.getX() && mouseX < this.getX() + 26 && mouseY >= this.getY() && mouseY < this.getY() + 26;
                if (!F34Style.switcherSlot(graphics, this.getX(), this.getY(), 26, isSel, cleanHover)) {
                    graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_SPRITE, this.getX(), this.getY(), 26, 26);
                    if (isSel) {
                        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SELECTION_SPRITE, this.getX(), this.getY(), 26, 26);
                    }
                }
            }

            this.renderIcon(graphics);

            // Easter-egg visuals are drawn after the icon so they appear on top of it.
            renderEasterEggs(graphics, mouseX, mouseY);
        }

        boolean handleEasterEgg(Minecraft minecraft) {
            String path = this.btn.iconPath == null ? "" : this.btn.iconPath;
            long now = System.currentTimeMillis();
            // The checks run in order and the first match wins, so an icon path gets at most one
            // effect per click.
            if (path.endsWith("flint_and_steel")) {
                this.fireUntil = now + 2000;
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.FLINTANDSTEEL_USE, 1.0F));
                return true;
            }
            // The disc name is everything after "music_disc_" (11 characters). For example,
            // "minecraft:music_disc_cat" looks up "minecraft:music_disc.cat". A second click stops
            // the sound. An unknown disc plays nothing, but the click is still consumed.
            if (path.contains("music_disc_")) {
                String disc = path.substring(path.indexOf("music_disc_") + 11);
                SoundInstance playing = DISC_SOUNDS.remove(path);
                if (playing != null) minecraft.getSoundManager().stop(playing);
                else BuiltInRegistries.SOUND_EVENT.get(Identifier.fromNamespaceAndPath("minecraft", "music_disc." + disc)).ifPresent(holder -> {
                    SimpleSoundInstance sound = SimpleSoundInstance.forUI(holder, 1.0F);
                    DISC_SOUNDS.put(path, sound);
                    minecraft.getSoundManager().play(sound);
                });
                return true;
            }
            if (path.endsWith("_sword")) {
                this.sweepStart = now;
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.PLAYER_ATTACK_SWEEP, 1.0F));
                return true;
            }
            if (path.endsWith("shield")) {
                this.shieldStart = now;
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.SHIELD_BLOCK, 1.0F));
                return true;
            }
            if (path.endsWith("tnt")) {
                this.explosionStart = now;
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.GENERIC_EXPLODE, 1.0F));
                return true;
            }
            // The replacement is reassigned on each fall-through, so a path with no ore match
            // leaves it EMPTY and the method returns false.
            this.replacement = oreResult(path);
            if (!this.replacement.isEmpty()) {
                this.effectUntil = now + 2000;
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0F));
                return true;
            }
            return false;
        }

        private void renderEasterEggs(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
            if (!F34Style.easterEggs()) return;
            String path = this.btn.iconPath == null ? "" : this.btn.iconPath;
            if (path.endsWith("compass")) {
                long now = System.currentTimeMillis();
                // The target angle points from the slot center to the cursor.
                double target = Math.atan2(mouseY - (this.getY() + 13.0), mouseX - (this.getX() + 13.0));
                // atan2 of sine and cosine wraps the difference into -π..π, so the needle turns
                // the short way.
                double delta = Math.atan2(Math.sin(target - this.compassAngle), Math.cos(target - this.compassAngle));
                // The time step is measured in 16 ms units and capped at 2, which keeps a long
                // frame gap from overshooting.
                double dt = this.lastCompassFrame == 0 ? 1.0 : Math.min(2.0, (now - this.lastCompassFrame) / 16.0);
                // This is a damped spring: the velocity gains 0.18 of the angle error per step and
                // is then multiplied by 0.72 per step.
                this.compassVelocity = (this.compassVelocity + delta * 0.18 * dt) * Math.pow(0.72, dt);
                this.compassAngle += this.compassVelocity * dt;
                this.lastCompassFrame = now;
                // The angle is mapped to one of 32 compass textures. For example, π/2 is a quarter
                // turn and gives compass_08, and floorMod keeps negative angles in 0..31.
                int frame = Math.floorMod((int) Math.round(this.compassAngle / (Math.PI * 2) * 32), 32);
                Identifier compassTexture = Identifier.withDefaultNamespace(String.format("textures/item/compass_%02d.png", frame));
                graphics.blit(RenderPipelines.GUI_TEXTURED, compassTexture, this.getX() + 5, this.getY() + 5, 0.0f, 0.0f, 16, 16, 16, 16);
            }
            long remaining = this.fireUntil - System.currentTimeMillis();
            if (remaining > 0) {
                // The fire animation advances one 16 px frame every 50 ms through a 16×512 strip
                // of 32 frames, starting at an offset of 16. It is drawn at 18×18.
                int frame = Math.floorMod((int) (System.currentTimeMillis() / 50) + 16, 32);
                graphics.blit(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("textures/block/fire_0.png"), this.getX() + 4, this.getY() + 3, 0.0f, frame * 16.0f, 18, 18, 16, 16, 16, 512);
            }
            long now = System.currentTimeMillis();
            if (now < this.effectUntil && !this.replacement.isEmpty()) {
                graphics.item(this.replacement, this.getX() + 5, this.getY() + 5);
            }
            if (now - this.sweepStart < 500) {
                // The sweep runs for 500 ms and steps one frame every 63 ms, capped at frame 7.
                int frame = Math.min(7, (int) ((now - this.sweepStart) / 63));
                graphics.blit(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("textures/particle/sweep_" + frame + ".png"), this.getX() + 1, this.getY() + 1, 0.0f, 0.0f, 24, 24, 32, 32);
            }
            if (now - this.explosionStart < 800) {
                // The explosion runs for 800 ms at 50 ms per frame, capped at frame 15. It is
                // drawn 32 px wide and overhangs the slot by 3 px.
                int frame = Math.min(15, (int) ((now - this.explosionStart) / 50));
                graphics.blit(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("textures/particle/explosion_" + frame + ".png"), this.getX() - 3, this.getY() - 3, 0.0f, 0.0f, 32, 32, 32, 32);
            }
            if (now - this.shieldStart < 500) {
                // The shield rocks around the slot center for 500 ms, with a swing of at most 0.18
                // radians.
                float wobble = (float) Math.sin((now - this.shieldStart) * 0.09) * 0.18f;
                graphics.pose().pushMatrix();
                graphics.pose().translate(this.getX() + 13.0f, this.getY() + 13.0f);
                graphics.pose().rotate(wobble);
                graphics.pose().translate(-this.getX() - 13.0f, -this.getY() - 13.0f);
                graphics.item(F34ConfigScreen.createVisualStack(Items.SHIELD), this.getX() + 5, this.getY() + 5);
                graphics.pose().popMatrix();
            }
        }

        public void renderIcon(GuiGraphicsExtractor graphics) {
            String path = this.btn.iconPath;
            long now = System.currentTimeMillis();
            // The normal icon is hidden while an ore replacement, a shield wobble or a disc sound
            // for this path is active, because those draw their own image instead.
            boolean replaced = now < this.effectUntil || now - this.shieldStart < 500 || DISC_SOUNDS.containsKey(path);
            if (replaced) return;

            if (F34PlayerHeadUtil.isPlayerHead(path) && !F34PlayerHeadUtil.is3D(path)) {
                F34PlayerHeadUtil.render2D(graphics, path, this.getX() + 5, this.getY() + 5, 16);
            } else if (F34DynamicTextures.isTextureFile(path)) {
                Identifier customIconTex = F34DynamicTextures.getOrCreateTexture(path);
                if (customIconTex != null) {
                    graphics.blit(RenderPipelines.GUI_TEXTURED, customIconTex, this.getX() + 5, this.getY() + 5, 0.0F, 0.0F, 16, 16, 16, 16);
                } else {
                    graphics.fill(this.getX() + 5, this.getY() + 5, this.getX() + 21, this.getY() + 21, 0xFF555555);
                }
            } else if (!this.btn.renderStack.isEmpty()) {
                graphics.item(this.btn.renderStack, this.getX() + 5, this.getY() + 5);
            }
            // Slots that need operator rights the player lacks get a translucent dark cover inside
            // the border.
            if (this.btn.requiresOp && !F34CommandPermissions.hasOperatorPermission(Minecraft.getInstance())) {
                graphics.fill(this.getX() + 1, this.getY() + 1, this.getX() + 25, this.getY() + 25, 0xa0000000);
            }
        }

        /**
         * Each check is a substring test and the first match wins. For example,
         * "minecraft:deepslate_iron_ore" contains "iron_ore" and yields an iron ingot. Paths with
         * no match yield EMPTY.
         */
        private static ItemStack oreResult(String path) {
            if (path.contains("iron_ore")) return F34ConfigScreen.createVisualStack(Items.IRON_INGOT);
            if (path.contains("gold_ore")) return F34ConfigScreen.createVisualStack(Items.GOLD_INGOT);
            if (path.contains("copper_ore")) return F34ConfigScreen.createVisualStack(Items.COPPER_INGOT);
            if (path.contains("coal_ore")) return F34ConfigScreen.createVisualStack(Items.COAL);
            if (path.contains("diamond_ore")) return F34ConfigScreen.createVisualStack(Items.DIAMOND);
            if (path.contains("emerald_ore")) return F34ConfigScreen.createVisualStack(Items.EMERALD);
            if (path.contains("lapis_ore")) return F34ConfigScreen.createVisualStack(Items.LAPIS_LAZULI);
            if (path.contains("redstone_ore")) return F34ConfigScreen.createVisualStack(Items.REDSTONE);
            if (path.contains("nether_quartz_ore")) return F34ConfigScreen.createVisualStack(Items.QUARTZ);
            if (path.endsWith("ancient_debris")) return F34ConfigScreen.createVisualStack(Items.NETHERITE_SCRAP);
            return ItemStack.EMPTY;
        }

        @Override
        public void updateWidgetNarration(NarrationElementOutput output) {
            this.defaultButtonNarrationText(output);
        }

        @Override
        public boolean isHoveredOrFocused() {
            // A selected slot reports itself as hovered even without the mouse. That lets the
            // selection sprite and hover-driven styling treat it as active.
            return super.isHoveredOrFocused() || this.isSelected;
        }

        /**
         * The screen calls this before each slot draws. While the selection animation is on, it
         * always passes false.
         */
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }
}
