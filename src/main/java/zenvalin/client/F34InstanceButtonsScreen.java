/*
 * A Minecraft screen for editing the ordered list of action buttons of one instance held by the
 * parent config screen. It edits deep copies of that instance's button configs, lets the user add
 * (up to 24), edit, delete and drag-reorder rows, and hands the list back to the parent through
 * the apply button. Each public mouse handler first maps the pointer through F34ResponsiveLayout
 * using the same f34Fit scale the render paths apply. The inner handlers then work in unscaled
 * layout coordinates. Press, drag, release and render share the drag fields, so a press must come
 * before the drag and release that read them.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class F34InstanceButtonsScreen extends Screen {
    /**
     * Source of the instance being edited and the screen shown again on apply; its
     * updateInstanceButtons receives the edited list.
     */
    private final F34ConfigScreen parentScreen;

    private final int instanceIndex;

    private final String instanceName;

    private final List<F34Config.ButtonConfig> buttonsCopy = new ArrayList<>();

    /**
     * Index into buttonsCopy; it stays 0 even when the list is empty, which is why the edit button
     * checks the range before enabling.
     */
    private int selectedIndex = 0;

    /**
     * Vertical scroll in layout pixels; the render pass clamps it to between 0 and size * ROW_H -
     * LIST_H, so it is corrected after deletions shrink the list.
     */
    private double scrollAmount = 0.0D;

    private boolean isDraggingSlot = false;

    /**
     * -1 means no row is held; while it is set, the normal row loop skips that index and draws the
     * row at the pointer instead.
     */
    private int draggedIndex = -1;

    /**
     * Sum of absolute vertical drag deltas since the press; a total under 4 counts as a plain
     * click on release.
     */
    private double totalDragDistanceY = 0.0D;

    /**
     * Distance from the held row's top edge to the pointer at press time, so the floating row
     * keeps the same grab point while it moves.
     */
    private double dragOffsetY = 0.0D;

    /**
     * Selection as it was before the press, letting release tell a second click on a selected row
     * from the click that selected it.
     */
    private int selectionBeforeClick = -1;

    private static final int LIST_W = 280;

    /**
     * With rows of 26 pixels, 140 pixels shows five full rows (5 * 26 = 130) plus part of a sixth.
     */
    private static final int LIST_H = 140;

    private static final int ROW_H = 26;

    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");

    private static final Identifier DELETE_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/delete.png");

    private static final Identifier EDIT_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/edit.png");

    private static final Identifier BUTTON_TEXTURE = Identifier.fromNamespaceAndPath("f34", "textures/gui/button_gui.png");

    public F34InstanceButtonsScreen(F34ConfigScreen parentScreen, int instanceIndex) {
        super(Component.translatable("gui.f34.edit_title"));
        this.parentScreen = parentScreen;
        this.instanceIndex = instanceIndex;
        // Reads the instance from the parent's copies by index; the index must be valid for that
        // list.
        F34Config.InstanceConfig inst = parentScreen.getInstancesCopy().get(instanceIndex);
        this.instanceName = inst.name;
        // Work on copies so changes are only committed on "apply"
        for (F34Config.ButtonConfig cfg : inst.buttons)
            this.buttonsCopy.add(new F34Config.ButtonConfig(cfg));
        // selectedIndex is still 0 here, so this only fires for an empty list, where max(0, -1)
        // keeps it at 0.
        if (this.selectedIndex >= this.buttonsCopy.size())
            this.selectedIndex = Math.max(0, this.buttonsCopy.size() - 1);
    }

    public static void drawNineSlice(GuiGraphicsExtractor graphics, Identifier tex, int x, int y, int width, int height, int texW, int texH, int slice) {
        F34ConfigScreen.drawNineSlice(graphics, tex, x, y, width, height, texW, texH, slice);
    }

    /**
     * Changes the icon of one row in place and rebuilds the widgets; an index outside the list is
     * ignored.
     */
    public void setIcon(int index, String newIcon) {
        if (index >= 0 && index < this.buttonsCopy.size()) {
            (this.buttonsCopy.get(index)).icon = newIcon;
            init();
        }
    }

    /**
     * Replaces the whole entry at the index rather than mutating it, then rebuilds the widgets;
     * out-of-range indices are ignored.
     */
    public void applySlotChanges(int index, F34Config.ButtonConfig updatedConfig) {
        if (index >= 0 && index < this.buttonsCopy.size()) {
            this.buttonsCopy.set(index, updatedConfig);
            init();
        }
    }

    /**
     * Passes the entry object itself, not a copy, along with this screen and its index to the slot
     * editor.
     */
    private void openEditScreen(int index) {
        if (index >= 0 && index < this.buttonsCopy.size())
            this.minecraft.setScreen(new F34EditSlotScreen(this, index, this.buttonsCopy.get(index)));
    }

    /**
     * Rebuilds the three bottom buttons from scratch. It runs again after every list or selection
     * change so their active flags match the current state.
     */
    protected void init() {
        super.init();
        clearWidgets();
        int bottomY = this.height - 30;
        F34CustomButton addBtn = new F34CustomButton(this.width / 2 - 150, bottomY, 90, 20, Component.translatable("gui.f34.add"), btn -> {
            // Caps the list at 24 entries. The add button is also disabled at that size, so this
            // check guards a click that arrives after the list filled.
            if (this.buttonsCopy.size() < 24) {
                // A new row gets default values, is selected, and opens straight in the editor.
                F34Config.ButtonConfig newBtn = new F34Config.ButtonConfig("New Action", "minecraft:stone", "/");
                this.buttonsCopy.add(newBtn);
                this.selectedIndex = this.buttonsCopy.size() - 1;
                openEditScreen(this.selectedIndex);
            }
        });
        addBtn.active = (this.buttonsCopy.size() < 24);
        addRenderableWidget(addBtn);
        // Edits whatever row is selected when clicked; it is disabled when the selection is
        // outside the list, such as an empty list.
        F34CustomButton editBtn = new F34CustomButton(this.width / 2 - 50, bottomY, 90, 20, Component.translatable("gui.f34.edit"), btn -> openEditScreen(this.selectedIndex));
        editBtn.active = (this.selectedIndex >= 0 && this.selectedIndex < this.buttonsCopy.size());
        addRenderableWidget(editBtn);
        addRenderableWidget(new F34CustomButton(this.width / 2 + 50, bottomY, 100, 20, Component.translatable("gui.f34.apply"), btn -> {
            // Hands the working list to the parent for the chosen instance and then returns to the
            // parent.
            this.parentScreen.updateInstanceButtons(this.instanceIndex, this.buttonsCopy);
            this.minecraft.setScreen(this.parentScreen);
        }));
    }

    /**
     * Scrolls only when the rows are taller than the viewport. Each wheel step of 1 moves 15
     * pixels. For example, 8 rows give 208 pixels of content, so the scroll is clamped to 0..68.
     * Otherwise the event goes to the base screen.
     */
    private boolean f34ScrollInner(double mouseX, double mouseY, double deltaX, double deltaY) {
        int contentHeight = this.buttonsCopy.size() * ROW_H;
        if (contentHeight > LIST_H) {
            double scrollSpeed = 15.0D;
            this.scrollAmount = Mth.clamp(this.scrollAmount - deltaY * scrollSpeed, 0.0D, (contentHeight - LIST_H));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    private boolean f34ClickInner(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0) {
            int listX = this.width / 2 - 140, listY = 55;
            if (event.x() >= listX && event.x() < (listX + LIST_W) && event.y() >= listY && event.y() < (listY + LIST_H)) {
                // Maps the pointer to a row using the scroll offset; for example, y = 100 with
                // scroll 20 gives (100 - 55 + 20) / 26 = 2.5, so row 2.
                int clickedIndex = (int)((event.y() - listY + this.scrollAmount) / ROW_H);
                if (clickedIndex >= 0 && clickedIndex < this.buttonsCopy.size()) {
                    // Edit/delete buttons are only shown on the selected row
                    if (clickedIndex == this.selectedIndex) {
                        // The 18-pixel edit and delete buttons sit 4 pixels below the row top, at
                        // listX + 236 and listX + 258, matching where the render pass draws them.
                        int itemY = listY + clickedIndex * ROW_H - (int)this.scrollAmount;
                        int deleteX = listX + LIST_W - 22, editX = deleteX - 22;
                        int deleteY = itemY + 4, editY = deleteY;
                        if (event.x() >= editX && event.x() < (editX + 18) && event.y() >= editY && event.y() < (editY + 18)) {
                            openEditScreen(clickedIndex);
                            return true;
                        }
                        if (event.x() >= deleteX && event.x() < (deleteX + 18) && event.y() >= deleteY && event.y() < (deleteY + 18)) {
                            this.buttonsCopy.remove(clickedIndex);
                            // After a delete the selection moves up one row, clamped at 0, so
                            // deleting the last remaining row leaves selectedIndex at 0 on an
                            // empty list.
                            this.selectedIndex = Math.max(0, this.selectedIndex - 1);
                            init();
                            return true;
                        }
                    }
                    // Any other left press on a row starts a possible drag and records where
                    // inside the row it was grabbed.
                    int itemY = listY + clickedIndex * ROW_H - (int)this.scrollAmount;
                    this.isDraggingSlot = true;
                    this.draggedIndex = clickedIndex;
                    this.dragOffsetY = event.y() - itemY;
                    this.totalDragDistanceY = 0.0D;
                    this.selectionBeforeClick = this.selectedIndex;
                    // Selection changes at once on press; init runs only when it changed, to
                    // refresh the edit button's state.
                    if (clickedIndex != this.selectedIndex) {
                        this.selectedIndex = clickedIndex;
                        init();
                    }
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Reorders live while the held row moves. The target row comes from the pointer, clamped into
     * the list, so dragging past either end pins the row to the first or last slot. A move is one
     * remove plus one insert. For example, holding row 1 over row 3 puts it at index 3, and rows 2
     * and 3 shift up by one. The selection and held index follow the row.
     */
    private boolean f34DragInner(MouseButtonEvent event, double dragX, double dragY) {
        if (event.button() == 0 && this.isDraggingSlot && this.draggedIndex != -1) {
            this.totalDragDistanceY += Math.abs(dragY);
            int listY = 55;
            int targetIndex = (int)((event.y() - listY + this.scrollAmount) / ROW_H);
            targetIndex = Mth.clamp(targetIndex, 0, this.buttonsCopy.size() - 1);
            if (targetIndex != this.draggedIndex) {
                this.buttonsCopy.add(targetIndex, this.buttonsCopy.remove(this.draggedIndex));
                this.selectedIndex = targetIndex;
                this.draggedIndex = targetIndex;
            }
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    /**
     * Ends any left-button drag. The held index is saved before it is cleared because the click
     * check below needs it.
     */
    private boolean f34ReleaseInner(MouseButtonEvent event) {
        if (event.button() == 0 && this.isDraggingSlot) {
            int prevDragged = this.draggedIndex;
            this.isDraggingSlot = false;
            this.draggedIndex = -1;
            int listX = this.width / 2 - 140, listY = 55;
            // A click without dragging on the already selected row opens the editor
            if (this.totalDragDistanceY < 4.0D && event.x() >= listX && event.x() < (listX + LIST_W) && event.y() >= listY && event.y() < (listY + LIST_H)) {
                int clickedIndex = (int)((event.y() - listY + this.scrollAmount) / ROW_H);
                // Opens the editor only when the released row is the held one and was already
                // selected before the press, so the first click selects and a second click edits.
                if (clickedIndex == this.selectedIndex && clickedIndex == prevDragged && clickedIndex == this.selectionBeforeClick)
                    openEditScreen(clickedIndex);
            }
            // Rebuilds widgets after every release, since a reorder during the drag changed the
            // list without calling init.
            init();
            return true;
        }
        return super.mouseReleased(event);
    }

    /**
     * Turns an icon id into a stack for drawing. Player-head ids go to F34PlayerHeadUtil. Other
     * ids are looked up in the item registry, where unparsable or unknown ids (which resolve to
     * air) and any exception give ItemStack.EMPTY.
     */
    private ItemStack getIconStack(String iconId) {
        if (iconId == null || iconId.isEmpty())
            return ItemStack.EMPTY;
        if (F34PlayerHeadUtil.isPlayerHead(iconId))
            return F34PlayerHeadUtil.createStack(iconId);
        try {
            Identifier res = Identifier.tryParse(iconId);
            if (res != null) {
                Item item = BuiltInRegistries.ITEM.get(res).map(Holder::value).orElse(Items.AIR);
                if (item != Items.AIR)
                    return F34ConfigScreen.createVisualStack(item);
            }
        } catch (Exception ex) {}
        return ItemStack.EMPTY;
    }

    /**
     * Picks a renderer by icon kind, in this order: player head (as a 3D item or a flat 16-pixel
     * face), then a texture file drawn at 16x16, then an item stack. Empty results draw nothing.
     */
    private void renderButtonIcon(GuiGraphicsExtractor graphics, String iconId, int x, int y) {
        if (F34PlayerHeadUtil.isPlayerHead(iconId)) {
            if (F34PlayerHeadUtil.is3D(iconId)) {
                ItemStack stack = F34PlayerHeadUtil.createStack(iconId);
                if (!stack.isEmpty())
                    graphics.item(stack, x, y);
            } else {
                F34PlayerHeadUtil.render2D(graphics, iconId, x, y, 16);
            }
            return;
        }
        if (F34DynamicTextures.isTextureFile(iconId)) {
            Identifier tex = F34DynamicTextures.getOrCreateTexture(iconId);
            if (tex != null)
                graphics.blit(RenderPipelines.GUI_TEXTURED, tex, x, y, 0.0F, 0.0F, 16, 16, 16, 16);
            return;
        }
        ItemStack stack = getIconStack(iconId);
        if (!stack.isEmpty())
            graphics.item(stack, x, y);
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it cuts the text to maxWidth minus the
     * width of "..." and appends the dots, so the result fits within maxWidth. A null value gives
     * an empty string.
     */
    private String ellipsize(String text, int maxWidth) {
        if (text == null)
            return "";
        if (this.font.width(text) <= maxWidth)
            return text;
        String suffix = "...";
        int allowed = Math.max(0, maxWidth - this.font.width(suffix));
        String shortened = this.font.plainSubstrByWidth(text, allowed);
        return shortened + suffix;
    }

    /**
     * Set when the object is built and reset in added(), so the opening animation counts from when
     * the screen is actually shown.
     */
    private long f34OpenedAt = System.currentTimeMillis();

    private boolean f34Closing;

    private long f34ClosingAt;

    private Screen f34ClosingTo;

    public void added() {
        this.f34OpenedAt = System.currentTimeMillis();
        super.added();
    }

    private void f34Close(Screen target) {
        if (this.minecraft != null && F34Style.animations()) {
            if (this.f34Closing)
                return;
            this.f34Closing = true;
            this.f34ClosingAt = System.currentTimeMillis();
            this.f34ClosingTo = target;
            return;
        }
        if (this.minecraft != null)
            this.minecraft.setScreen(target);
    }

    /**
     * Returns the animation factor. While opening it comes from F34Style.popupScale. While closing
     * it shrinks by up to 6% over 140 ms on a quadratic curve: at t = 0.5, 1 - 0.06 * 0.25 =
     * 0.985. Once t reaches 1 it clears the flag, switches to the stored target and returns 1.
     */
    private float f34Grow() {
        if (!this.f34Closing)
            return F34Style.popupScale(this.f34OpenedAt);
        float t = (System.currentTimeMillis() - this.f34ClosingAt) / 140.0F;
        if (t >= 1.0F) {
            this.f34Closing = false;
            if (this.minecraft != null)
                this.minecraft.setScreen(this.f34ClosingTo);
            return 1.0F;
        }
        return 1.0F - 0.06F * (t * t);
    }

    /**
     * At a scale of 1 or more with no close in progress, it draws unscaled. Otherwise it scales
     * about the screen centre and maps the pointer into that scaled space so hover tests match the
     * drawing.
     */
    public void extractRenderState(GuiGraphicsExtractor graphicsExtractor, int mouseX, int mouseY, float partialTick) {
        float f34Scale = f34Fit();
        if (f34Scale >= 1.0F && !this.f34Closing) {
            f34RenderInner(graphicsExtractor, mouseX, mouseY, partialTick);
            return;
        }
        graphicsExtractor.pose().pushMatrix();
        graphicsExtractor.pose().translate(this.width / 2.0F, this.height / 2.0F);
        graphicsExtractor.pose().scale(f34Scale, f34Scale);
        graphicsExtractor.pose().translate(-this.width / 2.0F, -this.height / 2.0F);
        f34RenderInner(graphicsExtractor,
            (int)F34ResponsiveLayout.mouseX(mouseX, this.width, f34Scale),
            (int)F34ResponsiveLayout.mouseY(mouseY, this.height, f34Scale), partialTick);
        graphicsExtractor.pose().popMatrix();
    }

    private void f34RenderInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int listX = this.width / 2 - 140, listY = 55;
        graphics.centeredText(this.font, Component.literal(this.instanceName + " - " + this.title.getString()), this.width / 2, 20, -1);
        // The panel is 16 pixels wider and taller than the list and is offset 8 pixels up and
        // left, giving an 8-pixel border on every side.
        drawNineSlice(graphics, GUI_BG, listX - 8, listY - 8, 296, 156, 70, 40, 8);
        this.scrollAmount = Mth.clamp(this.scrollAmount, 0.0D, Math.max(0.0D, this.buttonsCopy.size() * ROW_H - LIST_H));
        graphics.enableScissor(listX, listY, listX + LIST_W, listY + LIST_H);
        for (int i = 0; i < this.buttonsCopy.size(); i++) {
            // The dragged row is drawn separately, following the mouse
            if (i == this.draggedIndex)
                continue;
            int itemY = listY + i * ROW_H - (int)this.scrollAmount;
            boolean isSelected = (i == this.selectedIndex);
            // Hover also requires the pointer inside the viewport, so a partly clipped row is not
            // highlighted from outside the list.
            boolean isHovered = (mouseX >= listX && mouseX < (listX + LIST_W) && mouseY >= itemY && mouseY < (itemY + ROW_H) && mouseY >= listY && mouseY < (listY + LIST_H));
            int bgColor = 0x20FFFFFF;
            if (isSelected) {
                bgColor = 0x60FFFFFF;
            } else if (isHovered) {
                bgColor = 0x40FFFFFF;
            }
            // When F34Style.row draws nothing and returns false, a translucent fill is used
            // instead, with a 2-pixel white bar marking the selected row.
            if (!F34Style.row(graphics, listX + 1, itemY + 1, 278, 24, isSelected)) {
                graphics.fill(listX, itemY, listX + LIST_W, itemY + ROW_H, bgColor);
                if (isSelected)
                    graphics.fill(listX, itemY, listX + 2, itemY + ROW_H, -1);
            }
            F34Config.ButtonConfig btn = this.buttonsCopy.get(i);
            renderButtonIcon(graphics, btn.icon, listX + 5, itemY + 5);
            graphics.text(this.font, Component.literal(btn.name), listX + 25, itemY + 3, -1);
            // At 206 pixels wide from listX + 25, the summary ends at listX + 231, 5 pixels left
            // of the edit button at listX + 236.
            graphics.text(this.font, Component.literal(ellipsize(btn.getActionSummary(), 206)), listX + 25, itemY + 14, 0xFFAAAAAA);
            if (isSelected) {
                int deleteX = listX + LIST_W - 22, editX = deleteX - 22;
                int deleteY = itemY + 4, editY = deleteY;
                boolean isDeleteHovered = (mouseX >= deleteX && mouseX < (deleteX + 18) && mouseY >= deleteY && mouseY < (deleteY + 18) && mouseY >= listY && mouseY < (listY + LIST_H));
                boolean isEditHovered = (mouseX >= editX && mouseX < (editX + 18) && mouseY >= editY && mouseY < (editY + 18) && mouseY >= listY && mouseY < (listY + LIST_H));
                if (!F34Style.button(graphics, editX, editY, 18, 18, F34Style.hover("slot-edit", isEditHovered), true)) {
                    drawNineSlice(graphics, BUTTON_TEXTURE, editX, editY, 18, 18, 32, 32, 6);
                    if (isEditHovered)
                        graphics.fill(editX + 1, editY + 1, editX + 17, editY + 17, 0x15FFFFFF);
                }
                // The 12-pixel icon sits 3 pixels inside each 18-pixel button, leaving an even
                // margin.
                graphics.blit(RenderPipelines.GUI_TEXTURED, F34Style.icon(EDIT_ICON, "edit"), editX + 3, editY + 3, 0.0F, 0.0F, 12, 12, F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32));
                if (!F34Style.button(graphics, deleteX, deleteY, 18, 18, F34Style.hover("slot-delete", isDeleteHovered), true)) {
                    drawNineSlice(graphics, BUTTON_TEXTURE, deleteX, deleteY, 18, 18, 32, 32, 6);
                    if (isDeleteHovered)
                        graphics.fill(deleteX + 1, deleteY + 1, deleteX + 17, deleteY + 17, 0x15FFFFFF);
                }
                graphics.blit(RenderPipelines.GUI_TEXTURED, F34Style.icon(DELETE_ICON, "delete"), deleteX + 3, deleteY + 3, 0.0F, 0.0F, 12, 12, F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32));
            }
        }
        // The held row is drawn last with clipping turned off, so it appears above the other rows
        // and may leave the list. Clipping is turned back on afterwards so the disable call below
        // stays balanced.
        if (this.draggedIndex >= 0 && this.draggedIndex < this.buttonsCopy.size()) {
            graphics.disableScissor();
            int itemY = mouseY - (int)this.dragOffsetY;
            // Keeps the floating row between one row height above the list top and the list bottom
            // edge. For example, with listY 55 that is 29..195 for the row's top.
            itemY = Mth.clamp(itemY, listY - ROW_H, listY + LIST_H);
            boolean isSelected = (this.draggedIndex == this.selectedIndex);
            int bgColor = 0x80FFFFFF;
            if (!F34Style.dragged(graphics, listX + 1, itemY + 1, 278, 24)) {
                graphics.fill(listX, itemY, listX + LIST_W, itemY + ROW_H, bgColor);
                graphics.fill(listX, itemY, listX + LIST_W, itemY + 1, -1);
                graphics.fill(listX, itemY + ROW_H - 1, listX + LIST_W, itemY + ROW_H, -1);
                graphics.fill(listX, itemY, listX + 1, itemY + ROW_H, -1);
                graphics.fill(listX + LIST_W - 1, itemY, listX + LIST_W, itemY + ROW_H, -1);
            }
            F34Config.ButtonConfig btn = this.buttonsCopy.get(this.draggedIndex);
            renderButtonIcon(graphics, btn.icon, listX + 5, itemY + 5);
            graphics.text(this.font, Component.literal(btn.name), listX + 25, itemY + 3, -1);
            graphics.text(this.font, Component.literal(ellipsize(btn.getActionSummary(), 206)), listX + 25, itemY + 14, 0xFFAAAAAA);
            if (isSelected) {
                int deleteX = listX + LIST_W - 22, editX = deleteX - 22;
                int deleteY = itemY + 4, editY = deleteY;
                // The floating row's buttons are drawn with hover 0, since the pointer is holding
                // the row and not pointing at them.
                if (!F34Style.button(graphics, editX, editY, 18, 18, 0.0F, true))
                    drawNineSlice(graphics, BUTTON_TEXTURE, editX, editY, 18, 18, 32, 32, 6);
                graphics.blit(RenderPipelines.GUI_TEXTURED, F34Style.icon(EDIT_ICON, "edit"), editX + 3, editY + 3, 0.0F, 0.0F, 12, 12, F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32));
                if (!F34Style.button(graphics, deleteX, deleteY, 18, 18, 0.0F, true))
                    drawNineSlice(graphics, BUTTON_TEXTURE, deleteX, deleteY, 18, 18, 32, 32, 6);
                graphics.blit(RenderPipelines.GUI_TEXTURED, F34Style.icon(DELETE_ICON, "delete"), deleteX + 3, deleteY + 3, 0.0F, 0.0F, 12, 12, F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32));
            }
            graphics.enableScissor(listX, listY, listX + LIST_W, listY + LIST_H);
        }
        graphics.disableScissor();
        int contentHeight = this.buttonsCopy.size() * ROW_H;
        if (contentHeight > LIST_H) {
            int scrollbarX = listX + LIST_W + 6, scrollbarY = listY, scrollbarHeight = LIST_H;
            // The thumb length is proportional to the visible share of content. For 8 rows, 140 /
            // 208 * 140 gives 94. With max scroll 68 and scroll 34, the thumb top is 55 + 34 / 68
            // * 46 = 78.
            int barHeight = (int)((double) LIST_H / contentHeight * LIST_H);
            int maxScroll = contentHeight - LIST_H;
            int barY = scrollbarY + (int)(this.scrollAmount / maxScroll * (LIST_H - barHeight));
            graphics.fill(scrollbarX, scrollbarY, scrollbarX + 4, scrollbarY + scrollbarHeight, 0x40FFFFFF);
            graphics.fill(scrollbarX, barY, scrollbarX + 4, barY + barHeight, -1);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The dimmed backdrop is drawn before any scaling, so it always covers the full screen.
        extractTransparentBackground(graphics);
        float f34Scale = f34Fit();
        if (f34Scale >= 1.0F && !this.f34Closing) {
            f34BackgroundInner(graphics, mouseX, mouseY, partialTick);
            return;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(this.width / 2.0F, this.height / 2.0F);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-this.width / 2.0F, -this.height / 2.0F);
        f34BackgroundInner(graphics,
            (int)F34ResponsiveLayout.mouseX(mouseX, this.width, f34Scale),
            (int)F34ResponsiveLayout.mouseY(mouseY, this.height, f34Scale), partialTick);
        graphics.pose().popMatrix();
    }

    private void f34BackgroundInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * The game keeps running while this screen is open.
     */
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Combines the animation factor with the layout fit over the current widgets. Render and every
     * input handler call this, so drawing and pointer mapping always use the same scale.
     */
    private float f34Fit() {
        return f34Grow() * F34ResponsiveLayout.scaleForWidgets(this.width, this.height, children(), 240, 140);
    }

    /**
     * Converts the click into unscaled layout coordinates, because the inner handlers test against
     * fixed positions such as listY 55.
     */
    public boolean mouseClicked(MouseButtonEvent f34Event, boolean f34DoubleClick) {
        return f34ClickInner(F34ResponsiveLayout.mouse(f34Event, this.width, this.height, f34Fit()),
            f34DoubleClick);
    }

    public boolean mouseReleased(MouseButtonEvent f34Event) {
        return f34ReleaseInner(F34ResponsiveLayout.mouse(f34Event, this.width, this.height, f34Fit()));
    }

    /**
     * Drag deltas are divided by the scale so they are in layout pixels. At scale 0.5, a 3-pixel
     * screen move counts as 6, which brings it closer to the 4-pixel click threshold.
     */
    public boolean mouseDragged(MouseButtonEvent f34Event, double f34DragX, double f34DragY) {
        float f34Scale = f34Fit();
        return f34DragInner(F34ResponsiveLayout.mouse(f34Event, this.width, this.height, f34Scale),
            f34DragX / f34Scale, f34DragY / f34Scale);
    }

    /**
     * Maps only the pointer position; the wheel deltas pass through unscaled, so scroll speed does
     * not depend on the fit scale.
     */
    public boolean mouseScrolled(double f34X, double f34Y, double f34ScrollX, double f34ScrollY) {
        float f34Scale = f34Fit();
        return f34ScrollInner(F34ResponsiveLayout.mouseX(f34X, this.width, f34Scale),
            F34ResponsiveLayout.mouseY(f34Y, this.height, f34Scale), f34ScrollX, f34ScrollY);
    }
}
