/*
 * Edits a working list of actions, each either a command line or a registered action type, that
 * comes from a parent slot screen, and lets the user reorder rows by dragging before applying or
 * cancelling. Any change to the list or the scroll position calls init(), which throws away every
 * widget and rebuilds them only for the rows from firstVisible to firstVisible+5. The commandBoxes
 * map ties each list index to the box built for it in that pass. Command suggestions attach to one
 * box and are drawn shifted by suggestionsYOffset, so mouse positions passed to them are shifted
 * back by the same amount. Input coordinates are mapped through F34ResponsiveLayout to match the
 * scaled drawing, and closing can run a short shrink animation before the screen switch happens
 * during rendering.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class F34CommandEditorScreen extends Screen {
    private final F34EditSlotScreen parent;
    /**
     * This list is the one being edited; the parent only receives it when Apply is pressed.
     */
    private final List<F34Config.ActionConfig> actions = new ArrayList<>();
    /**
     * Keyed by absolute action index and holds only command rows built in the current init, so a
     * lookup for a non-command or off-screen row returns null.
     */
    private final Map<Integer, EditBox> commandBoxes = new HashMap<>();
    /**
     * Highlighted row, also used as the anchor after which Add command inserts.
     */
    private int selectedIndex;
    /**
     * Index of the action drawn in the top row, kept within 0 to size-6 by ensureVisible and the
     * scroll handlers.
     */
    private int firstVisible;
    /**
     * One-shot request, used after an insert, for the next init to focus the selected row's box.
     */
    private boolean focusSelected;
    private CommandSuggestions suggestions;
    /**
     * Added to the y position when suggestions are drawn and subtracted from mouse y before events
     * reach them.
     */
    private int suggestionsYOffset;
    /**
     * -1 means no row is being dragged.
     */
    private int draggedIndex = -1;
    private double dragMouseY;
    /**
     * Stays false until the first drag movement, so the init that hides the dragged row's widgets
     * runs only once per drag.
     */
    private boolean dragInitialized;
    /**
     * Set by wheel scrolling so the next init skips ensureVisible, which would otherwise scroll
     * back to the selected row.
     */
    private boolean preserveManualScroll;

    private static final Identifier GUI_BG =
            Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final Identifier EDIT_ICON =
            Identifier.fromNamespaceAndPath("f34", "textures/gui/edit.png");
    private static final Identifier DELETE_ICON =
            Identifier.fromNamespaceAndPath("f34", "textures/gui/delete.png");

    private static final int PANEL_W = 560;
    private static final int PANEL_H = 300;
    private static final int LIST_H = 192;
    /**
     * The list height matches the visible rows, 6 rows of 32 px giving 192.
     */
    private static final int ROW_H = 32;
    private static final int VISIBLE_ROWS = 6;

    public F34CommandEditorScreen(F34EditSlotScreen parent, List<F34Config.ActionConfig> source) {
        super(Component.translatable("gui.f34.commands_title"));
        this.parent = parent;
        // Each entry is wrapped in a new ActionConfig. An empty source gets a single "/" command
        // so there is always a row to edit, and delete never goes below one row.
        for (F34Config.ActionConfig action : source) actions.add(new F34Config.ActionConfig(action));
        if (actions.isEmpty()) actions.add(F34Config.ActionConfig.command("/"));
    }

    /**
     * These positions are in unscaled screen space. Drawing scales around the screen centre, and
     * mouse input is mapped back before it is compared against them.
     */
    private int panelX() { return (width - PANEL_W) / 2; }
    private int panelY() { return (height - PANEL_H) / 2; }
    private int listX() { return panelX() + 20; }
    private int listY() { return panelY() + 38; }

    /**
     * Unknown modes, including "impulse", fall to the plain command block texture.
     */
    private Identifier modeIcon(String mode, boolean conditional) {
        String path = switch (mode) {
            case "chain" -> conditional ? "textures/block/chain_command_block_conditional.png"
                    : "textures/block/chain_command_block_front.png";
            case "repeat" -> conditional ? "textures/block/repeating_command_block_conditional.png"
                    : "textures/block/repeating_command_block_front.png";
            default -> conditional ? "textures/block/command_block_conditional.png"
                    : "textures/block/command_block_front.png";
        };
        return Identifier.withDefaultNamespace(path);
    }

    /**
     * "command" always comes first, followed by the registry types in the order getTypes returns
     * them.
     */
    private List<String> actionTypeIds() {
        List<String> ids = new ArrayList<>();
        ids.add("command");
        for (F34ActionRegistry.ActionType type : F34ActionRegistry.getTypes()) ids.add(type.id());
        return ids;
    }

    private Component actionTypeName(String id) {
        if ("command".equals(id)) return Component.translatable("gui.f34.action.command");
        F34ActionRegistry.ActionType type = F34ActionRegistry.get(id);
        return type != null ? type.name() : Component.literal(id);
    }

    /**
     * Steps to the next id and wraps around. A type missing from the list gives indexOf -1, so
     * (-1+1+n)%n selects index 0, "command"; with 3 ids and index 2, (2+1+3)%3 is also 0. The
     * rebuild is needed because command rows get different widgets.
     */
    private void cycleType(F34Config.ActionConfig action) {
        List<String> ids = actionTypeIds();
        int index = ids.indexOf(action.type);
        action.type = ids.get((index + 1 + ids.size()) % ids.size());
        init();
    }

    /**
     * Scrolls the smallest amount that shows selectedIndex. With 10 actions, selectedIndex 8 and
     * firstVisible 0: 8 >= 6 gives 8-6+1 = 3, and the clamp to max(0, 10-6) = 4 keeps it at 3, so
     * rows 3 to 8 are shown.
     */
    private void ensureVisible() {
        if (selectedIndex < firstVisible) firstVisible = selectedIndex;
        if (selectedIndex >= firstVisible + VISIBLE_ROWS) firstVisible = selectedIndex - VISIBLE_ROWS + 1;
        firstVisible = Math.max(0, Math.min(firstVisible, Math.max(0, actions.size() - VISIBLE_ROWS)));
    }

    @Override protected void init() {
        // The suggestions are dropped because the box they were bound to is discarded with the
        // other widgets.
        super.init(); clearWidgets(); commandBoxes.clear(); suggestions = null;
        if (preserveManualScroll) preserveManualScroll = false; else ensureVisible();
        int px = panelX(), py = panelY(), lx = listX(), ly = listY();
        int end = Math.min(actions.size(), firstVisible + VISIBLE_ROWS);
        for (int index = firstVisible; index < end; index++) {
            // The +4 centres the 24 px widgets in a 32 px row. actionIndex is a copy of the loop
            // index that the callbacks below can capture.
            F34Config.ActionConfig action = actions.get(index); int rowY = ly + (index - firstVisible) * ROW_H + 4; int actionIndex = index;
            if ("command".equals(action.type)) {
                F34CommandModeButton modeButton = new F34CommandModeButton(lx + 18, rowY, 24, 24, Component.empty(),
                        modeIcon(action.commandMode, action.conditional), false, 16, 64, false,
                        (button, shift) -> {
                            selectedIndex = actionIndex;
                            // Shift-click toggles conditional. A plain click cycles impulse to
                            // chain to repeat and back, and any unknown mode becomes impulse.
                            if (shift) action.conditional = !action.conditional;
                            else action.commandMode = switch (action.commandMode) {
                                case "impulse" -> "chain";
                                case "chain" -> "repeat";
                                default -> "impulse";
                            };
                            init();
                        });
                // The dragged row's widgets are hidden, and a ghost that follows the cursor is
                // drawn in their place.
                modeButton.visible = actionIndex != draggedIndex; addRenderableWidget(modeButton);
                EditBox box = new EditBox(font, lx + 52, rowY + 2, 392, 20, Component.translatable("gui.f34.command"));
                box.setMaxLength(32500); box.setBordered(false); box.setValue(action.value != null ? action.value : "/");
                // Every edit is written straight into the action. Suggestions refresh only when
                // this row is the one that owns them.
                box.setResponder(value -> {
                    action.value = value;
                    if (selectedIndex == actionIndex && suggestions != null && canUseCommandSuggestions()) {
                        // A blank value or a lone "/" counts as no input, so the popup stays
                        // hidden.
                        boolean hasInput = value != null && !value.isBlank() && !"/".equals(value.trim());
                        suggestions.setAllowSuggestions(hasInput);
                        if (hasInput) suggestions.updateCommandInfo(); else suggestions.hide();
                    }
                });
                commandBoxes.put(index, box); box.visible = actionIndex != draggedIndex; addRenderableWidget(box);
            } else {
                // Other action types get one wide button showing the type's name, and clicking it
                // cycles the type.
                addRenderableWidget(new F34CommandModeButton(lx + 18, rowY, 426, 24, actionTypeName(action.type),
                        ItemStack.EMPTY, (button, shift) -> cycleType(action)));
            }
            F34TextureIconButton editButton = new F34TextureIconButton(lx + 452, rowY + 1, 22, 22,
                    F34Style.icon(EDIT_ICON, "edit"), shift -> { selectedIndex = actionIndex; activateSuggestions(actionIndex, true); });
            editButton.visible = actionIndex != draggedIndex; addRenderableWidget(editButton);
            F34TextureIconButton deleteButton = new F34TextureIconButton(lx + 482, rowY + 1, 22, 22,
                    F34Style.icon(DELETE_ICON, "delete"), shift -> {
                // The selection is clamped into the shorter list. For example, deleting index 2 of
                // 3 rows gives min(2, 1) = 1.
                if (actions.size() > 1) { actions.remove(actionIndex); selectedIndex = Math.max(0, Math.min(actionIndex, actions.size() - 1)); init(); }
            });
            deleteButton.active = actions.size() > 1; deleteButton.visible = actionIndex != draggedIndex; addRenderableWidget(deleteButton);
        }
        addRenderableWidget(new F34CustomButton(lx, py + 236, 160, 20, Component.translatable("gui.f34.add_command"), button -> {
            // The new line goes right after the selected row, and the min keeps the insert
            // position inside the list.
            int insertAt = Math.min(actions.size(), selectedIndex + 1);
            actions.add(insertAt, F34Config.ActionConfig.command("/")); selectedIndex = insertAt; focusSelected = true; ensureVisible(); init();
        }));
        // Apply hands the working list to the parent before closing; Cancel closes without calling
        // setCommands.
        addRenderableWidget(new F34CustomButton(px + 165, py + 268, 110, 20, Component.translatable("gui.f34.apply"), button -> { parent.setCommands(actions); f34Close(parent); }));
        addRenderableWidget(new F34CustomButton(px + 285, py + 268, 110, 20, Component.translatable("gui.f34.cancel"), button -> f34Close(parent)));
        // Without braces, only activateSuggestions depends on the flag, so the flag is cleared on
        // every init.
        if (focusSelected) activateSuggestions(selectedIndex, true); focusSelected = false;
    }

    /**
     * Leaves suggestions null when the row has no command box, either because it is not a command
     * row or because it is scrolled out of view.
     */
    private void activateSuggestions(int index, boolean focus) {
        EditBox box = commandBoxes.get(index);
        if (box == null) { suggestions = null; return; }
        selectedIndex = index;
        suggestions = new CommandSuggestions(minecraft, this, box, font, true, true, 0, 7, false, 0xC0000000);
        boolean hasInput = box.getValue() != null && !box.getValue().isBlank() && !"/".equals(box.getValue().trim());
        suggestions.setAllowSuggestions(hasInput);
        suggestions.setAllowHiding(true);
        if (hasInput && canUseCommandSuggestions()) suggestions.updateCommandInfo(); else suggestions.hide();
        // Suggestions are drawn shifted so they open just below the edited box
        suggestionsYOffset = box.getY() + 22 - 72;
        if (focus) { setInitialFocus(box); box.moveCursorToEnd(false); }
    }

    /**
     * Suggestions only refresh when a player with a connection exists; in all other cases the
     * popup is hidden.
     */
    private boolean canUseCommandSuggestions() {
        return minecraft != null && minecraft.player != null && minecraft.player.connection != null;
    }

    @Override public boolean keyPressed(KeyEvent event) {
        // Open suggestions get the first chance to consume the key.
        if (suggestions != null && suggestions.keyPressed(event)) return true;
        // Enter in a focused command box inserts a "/" line below it, in the same mode, not
        // conditional, and focuses that line. The loop stops at the first focused box.
        if (event.isConfirmation()) for (Map.Entry<Integer, EditBox> entry : commandBoxes.entrySet()) {
            if (entry.getValue().isFocused()) {
                int insertAt = entry.getKey() + 1; F34Config.ActionConfig previous = actions.get(entry.getKey());
                F34Config.ActionConfig line = F34Config.ActionConfig.command("/");
                line.commandMode = previous.commandMode; line.conditional = false; line.continuation = false;
                actions.add(insertAt, line); selectedIndex = insertAt; focusSelected = true; ensureVisible(); init(); return true;
            }
        }
        return super.keyPressed(event);
    }

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Maps the mouse into unscaled layout space before any hit test.
        event = F34ResponsiveLayout.mouse(event, width, height, responsiveScale());
        int lx = listX(), ly = listY();
        // Left-click on the grip at the start of a row begins dragging that row
        if (event.button() == 0 && event.x() >= lx && event.x() < lx + 14 && event.y() >= ly && event.y() < ly + LIST_H) {
            int index = firstVisible + (int) ((event.y() - ly) / ROW_H);
            // Starting a drag does not rebuild anything; the widgets are hidden only on the first
            // movement.
            if (index >= 0 && index < actions.size()) { draggedIndex = index; selectedIndex = index; dragMouseY = event.y(); dragInitialized = false; return true; }
        }
        if (suggestions != null) {
            MouseButtonEvent adjusted = new MouseButtonEvent(event.x(), event.y() - suggestionsYOffset, event.buttonInfo());
            if (suggestions.mouseClicked(adjusted)) return true;
        }
        boolean handled = super.mouseClicked(event, doubleClick);
        boolean focused = false;
        // A box that holds focus after the click gets suggestions without its focus being set
        // again. If no box has focus, every box is unfocused and the suggestions are discarded.
        for (Map.Entry<Integer, EditBox> entry : commandBoxes.entrySet()) if (entry.getValue().isFocused()) { focused = true; activateSuggestions(entry.getKey(), false); break; }
        if (!focused) { for (EditBox box : commandBoxes.values()) box.setFocused(false); if (suggestions != null) suggestions.hide(); suggestions = null; setFocused(null); }
        return handled;
    }

    @Override public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        float scale = responsiveScale();
        // The deltas are divided by the same scale so they match the mapped coordinates.
        event = F34ResponsiveLayout.mouse(event, width, height, scale); dragX /= scale; dragY /= scale;
        if (event.button() == 0 && draggedIndex >= 0) {
            dragMouseY = event.y();
            if (!dragInitialized) { dragInitialized = true; init(); }
            // Dragging above or below the list scrolls one row for each drag event.
            if (event.y() < listY() && firstVisible > 0) firstVisible--;
            if (event.y() >= listY() + LIST_H && firstVisible < Math.max(0, actions.size() - VISIBLE_ROWS)) firstVisible++;
            int target = firstVisible + (int) ((event.y() - listY()) / ROW_H); target = Math.max(0, Math.min(target, actions.size() - 1));
            // Removing and then inserting moves the action. Dragging index 1 to target 3 in
            // [A,B,C,D,E] removes B to give [A,C,D,E], then inserts it at 3 to give [A,C,D,B,E].
            if (target != draggedIndex) { actions.add(target, actions.remove(draggedIndex)); draggedIndex = target; selectedIndex = target; init(); }
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override public boolean mouseReleased(MouseButtonEvent event) {
        event = F34ResponsiveLayout.mouse(event, width, height, responsiveScale());
        // Releasing rebuilds the widgets so the moved row shows them again at its new position.
        if (event.button() == 0 && draggedIndex >= 0) { draggedIndex = -1; dragInitialized = false; init(); return true; }
        return super.mouseReleased(event);
    }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        float scale = responsiveScale();
        mouseX = F34ResponsiveLayout.mouseX(mouseX, width, scale);
        mouseY = F34ResponsiveLayout.mouseY(mouseY, height, scale);
        int lx = listX(), ly = listY();
        // The wheel area covers the list, 520 px wide (PANEL_W-40) and LIST_H tall.
        if (mouseX >= lx && mouseX < lx + PANEL_W - 40 && mouseY >= ly && mouseY < ly + LIST_H) {
            int maxFirst = Math.max(0, actions.size() - VISIBLE_ROWS);
            // A negative scrollY (wheel down) moves one row down, clamped to the valid range.
            firstVisible = Math.max(0, Math.min(maxFirst, firstVisible + (scrollY < 0 ? 1 : -1)));
            preserveManualScroll = true;
            init();
            return true;
        }
        // Outside the list, the wheel goes to the suggestions if any are open.
        if (suggestions != null && suggestions.mouseScrolled(scrollY)) return true;
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Set when the screen is built and set again in added(), so the opening animation is timed
     * from when the screen is shown.
     */
    private long f34OpenedAt = System.currentTimeMillis();
    private boolean f34Closing;
    private long f34ClosingAt;
    private Screen f34ClosingTo;

    @Override public void added() {
        f34OpenedAt = System.currentTimeMillis();
        super.added();
    }

    @Override
    public void onClose() {
        f34Close(parent);
    }

    /**
     * Without animations the screen switches at once. Otherwise the start time and target are
     * stored, and f34Grow switches screens later. A second call during closing is ignored.
     */
    private void f34Close(Screen target) {
        if (minecraft == null || !F34Style.animations()) {
            if (minecraft != null) minecraft.setScreen(target);
            return;
        }
        if (f34Closing) return;

        f34Closing = true;
        f34ClosingAt = System.currentTimeMillis();
        f34ClosingTo = target;
    }

    /**
     * While open, the scale comes from popupScale. While closing it shrinks over 140 ms as
     * 1-0.06*t², so at 70 ms t is 0.5 and the scale is 0.985. Background and render both call
     * this, so the first call to see t >= 1 switches the screen.
     */
    private float f34Grow() {
        if (!f34Closing) return F34Style.popupScale(f34OpenedAt);

        float t = (System.currentTimeMillis() - f34ClosingAt) / 140F;
        if (t >= 1F) {
            f34Closing = false;
            if (minecraft != null) minecraft.setScreen(f34ClosingTo);
            return 1F;
        }

        return 1F - 0.06F * (t * t);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        float grow = f34Grow();

        // At full size with no closing in progress, the extra transform is skipped.
        if (grow >= 1F && !f34Closing) {
            f34RenderInner(graphics, mouseX, mouseY, partialTick);
            return;
        }

        // Translating to the centre, scaling, and translating back scales around the screen
        // centre.
        graphics.pose().pushMatrix();
        graphics.pose().translate(width / 2F, height / 2F);
        graphics.pose().scale(grow, grow);
        graphics.pose().translate(-width / 2F, -height / 2F);
        f34RenderInner(graphics, mouseX, mouseY, partialTick);
        graphics.pose().popMatrix();
    }

    private void f34RenderInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The responsive scale is applied inside any grow transform.
        float uiScale = responsiveScale();
        graphics.pose().pushMatrix();
        graphics.pose().translate(width / 2F, height / 2F);
        graphics.pose().scale(uiScale, uiScale);
        graphics.pose().translate(-width / 2F, -height / 2F);
        int py = panelY();
        int lx = listX();
        int ly = listY();
        graphics.centeredText(font, title, width / 2, py + 13, 0xFFFFFFFF);
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int index = firstVisible + row;
            if (index >= actions.size()) break;

            int y = ly + row * ROW_H;
            F34Config.ActionConfig action = actions.get(index);
            // When F34Style.row returns false, a plain fill is drawn instead, with a 2 px white
            // bar marking the selected row.
            if (!F34Style.row(graphics, lx, y, PANEL_W - 40, ROW_H - 1, index == selectedIndex)) {
                graphics.fill(lx, y, lx + PANEL_W - 40, y + ROW_H - 1,
                        index == selectedIndex ? 0x35FFFFFF : 0x16000000);
                if (index == selectedIndex) graphics.fill(lx, y, lx + 2, y + ROW_H - 1, 0xFFFFFFFF);
            }

            for (int line = 0; line < 3; line++) {
                graphics.fill(lx + 5, y + 11 + line * 4, lx + 12, y + 12 + line * 4, 0xFF888888);
            }
        }
        if (actions.size() > VISIBLE_ROWS) {
            // With 12 actions, barHeight is max(12, 192*6/12) = 96 and maxFirst is 6, so
            // firstVisible 3 gives barY = ly+96*3/6 = ly+48. maxFirst is positive here because
            // size > 6.
            int barHeight = Math.max(12, LIST_H * VISIBLE_ROWS / actions.size());
            int maxFirst = actions.size() - VISIBLE_ROWS;
            int barY = ly + (LIST_H - barHeight) * firstVisible / maxFirst;
            if (!F34Style.scrollbar(graphics, lx + PANEL_W - 38, ly, 3, LIST_H, barY, barHeight)) {
                graphics.fill(lx + PANEL_W - 38, ly, lx + PANEL_W - 35, ly + LIST_H, 0x40000000);
                graphics.fill(lx + PANEL_W - 38, barY, lx + PANEL_W - 35, barY + barHeight, 0xFFFFFFFF);
            }
        }
        // Widgets receive mapped mouse coordinates so hover matches the scaled layout.
        super.extractRenderState(graphics,
                (int) F34ResponsiveLayout.mouseX(mouseX, width, uiScale),
                (int) F34ResponsiveLayout.mouseY(mouseY, height, uiScale), partialTick);
        if (draggedIndex >= 0 && draggedIndex < actions.size()) {
            F34Config.ActionConfig action = actions.get(draggedIndex);
            // The ghost is centred on the cursor and kept inside the list area.
            int ghostY = Math.max(ly, Math.min((int) dragMouseY - ROW_H / 2, ly + LIST_H - ROW_H));
            if (!F34Style.dragged(graphics, lx, ghostY, PANEL_W - 40, ROW_H - 1)) {
                graphics.fill(lx, ghostY, lx + PANEL_W - 40, ghostY + ROW_H - 1, 0xDD666666);
            }
            for (int line = 0; line < 3; line++) {
                graphics.fill(lx + 5, ghostY + 11 + line * 4, lx + 12, ghostY + 12 + line * 4, 0xFFFFFFFF);
            }
            graphics.blit(RenderPipelines.GUI_TEXTURED, modeIcon(action.commandMode, action.conditional), lx + 22, ghostY + 8, 0.0F, 0.0F, 16, 16, 16, 16, 16, 64);
            String text = action.value != null ? action.value : "";
            // Text wider than 385 px is cut to 370 px and followed by "...".
            if (font.width(text) > 385) text = font.plainSubstrByWidth(text, 370) + "...";
            graphics.text(font, Component.literal(text), lx + 52, ghostY + 12, 0xFFFFFFFF);
            graphics.blit(RenderPipelines.GUI_TEXTURED, F34Style.icon(EDIT_ICON, "edit"), lx + 455, ghostY + 8, 0.0F, 0.0F, 16, 16,
                    F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32));
            graphics.blit(RenderPipelines.GUI_TEXTURED, F34Style.icon(DELETE_ICON, "delete"), lx + 485, ghostY + 8, 0.0F, 0.0F, 16, 16,
                    F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32));
        }
        if (suggestions != null) {
            graphics.pose().pushMatrix();
            // Suggestions are drawn at the same shift that mouseClicked undoes for clicks.
            graphics.pose().translate(0, suggestionsYOffset);
            suggestions.extractRenderState(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, width, uiScale), (int) F34ResponsiveLayout.mouseY(mouseY, height, uiScale) - suggestionsYOffset);
            graphics.pose().popMatrix();
        }
        graphics.pose().popMatrix();
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The dimming is drawn before any transform; the panel then uses the same grow and
        // responsive scale as the foreground.
        extractTransparentBackground(graphics);
        float grow = f34Grow();

        if (grow >= 1F && !f34Closing) {
            f34BackgroundInner(graphics, mouseX, mouseY, partialTick);
            return;
        }

        graphics.pose().pushMatrix();
        graphics.pose().translate(width / 2F, height / 2F);
        graphics.pose().scale(grow, grow);
        graphics.pose().translate(-width / 2F, -height / 2F);
        f34BackgroundInner(graphics, mouseX, mouseY, partialTick);
        graphics.pose().popMatrix();
    }

    private void f34BackgroundInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        float uiScale = responsiveScale();
        graphics.pose().pushMatrix();
        graphics.pose().translate(width / 2F, height / 2F);
        graphics.pose().scale(uiScale, uiScale);
        graphics.pose().translate(-width / 2F, -height / 2F);
        F34Style.notePanel(width, height, panelX(), panelY(), PANEL_W, PANEL_H);
        if (!F34Style.panel(graphics, panelX(), panelY(), PANEL_W, PANEL_H)) {
            F34ConfigScreen.drawNineSlice(graphics, GUI_BG, panelX(), panelY(), PANEL_W, PANEL_H, 70, 40, 8);
        }
        graphics.pose().popMatrix();
    }

    /**
     * The same factor scales drawing and maps input, which keeps hit tests aligned with what is
     * drawn.
     */
    private float responsiveScale() {
        return F34ResponsiveLayout.scale(width, height, PANEL_W, PANEL_H);
    }

    /**
     * Returning false stops the game from pausing while this screen is open.
     */
    public boolean isPauseScreen() { return false; }
}
