/*
 * Shows the configured instances as a scrollable, reorderable list, edited through the working
 * copy `instancesCopy`. Each edit writes that copy back into `F34Config.instance.instances` and
 * calls `F34Config.save()`. Before most edits, `captureChange` pushes a deep-copied snapshot, so
 * `undo` and `redo` can swap snapshots back in through `restore`. Mouse events arrive through the
 * public overrides at the bottom, are mapped into unscaled layout coordinates, and go to the
 * matching `f34...Inner` method. Clicking a row's icon starts timed effects that are stored per
 * instance in the maps below. Rendering reads those timestamps every frame and compares them to
 * the clock, so each effect ends by itself.
 */
package zenvalin.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class F34ConfigScreen extends Screen {
    /**
     * Screen shown again when the Save button is pressed.
     */
    private final Screen parent;
    
    /**
     * Working list that all row actions edit. Writing it back with `clear` plus `addAll` makes the
     * config list hold these same objects, so later edits to a row also change what the config
     * list holds.
     */
    private final List<F34Config.InstanceConfig> instancesCopy = new ArrayList<>();
    /**
     * Set just before the Add-ons screen opens; `init` checks it to reload the list from the
     * config when this screen comes back.
     */
    private boolean f34AddonsOpened;
    /**
     * Index into `instancesCopy`. Kept within range by the constructor, `restore`, delete and
     * drag; it may be 0 while the list is empty.
     */
    private int selectedIndex = 0;
    
    /**
     * `scrollTarget` is always a multiple of `ROW_H` in the range 0 to the maximum scroll;
     * `scrollAmount` eases toward it each frame and is the value used to draw rows and hit-test
     * them.
     */
    private double scrollTarget;
    private double scrollAmount = 0;
    /**
     * Per-instance switch knob position from 0 (off) to 1 (on), moved a step toward the enabled
     * state on every frame.
     */
    private final Map<F34Config.InstanceConfig, Float> switchAnimStates = new HashMap<>();
    /**
     * Compass needle state per instance: angle in radians, angular velocity, and the time of the
     * last simulated frame, used to scale the next step.
     */
    private final Map<F34Config.InstanceConfig, Double> compassAngles = new HashMap<>();
    private final Map<F34Config.InstanceConfig, Double> compassVelocities = new HashMap<>();
    private final Map<F34Config.InstanceConfig, Long> compassFrames = new HashMap<>();
    /**
     * Time in milliseconds until which the fire animation is drawn over an instance's icon.
     */
    private final Map<F34Config.InstanceConfig, Long> fireUntil = new HashMap<>();
    /**
     * Static, so this map outlives one screen object. It maps an icon id string to the disc sound
     * started for it, and the render loop removes sounds that are no longer active.
     */
    private static final Map<String, SoundInstance> PLAYING_DISCS = new HashMap<>();
    /**
     * Shared end time for several timed icon swaps (chest, ore, furnace, bowl, anvil stage,
     * enchantment text and others). Which swap applies depends on the icon id.
     */
    private final Map<F34Config.InstanceConfig, Long> transformedUntil = new HashMap<>();
    /**
     * Time at which the delayed explosion sound plays after a `creeper_head` icon is clicked.
     */
    private final Map<F34Config.InstanceConfig, Long> creeperExplodeAt = new HashMap<>();
    private final Map<F34Config.InstanceConfig, Boolean> flowerParticlesUp = new HashMap<>();
    private final Map<F34Config.InstanceConfig, Long> flowerParticleStart = new HashMap<>();
    /**
     * Anvil damage stage: 1 draws a chipped anvil and 2 a damaged anvil, while `transformedUntil`
     * is still in the future.
     */
    private final Map<F34Config.InstanceConfig, Integer> anvilStage = new HashMap<>();
    private final Map<F34Config.InstanceConfig, Integer> lightLevel = new HashMap<>();
    /**
     * On/off state flipped by clicks on `daylight_detector` and `redstone_lamp` icons. It stays
     * until clicked again.
     */
    private final Map<F34Config.InstanceConfig, Boolean> persistentToggle = new HashMap<>();
    private final Map<F34Config.InstanceConfig, Long> commandCycleStart = new HashMap<>();
    private final Map<F34Config.InstanceConfig, String> enchantmentNames = new HashMap<>();
    private final Map<F34Config.InstanceConfig, Long> sweepStart = new HashMap<>();
    private final Map<F34Config.InstanceConfig, Long> shieldShakeStart = new HashMap<>();
    /**
     * TNT ripple state: start time of the spreading icon hide, start time of the explosion frames,
     * and the row that was clicked (-1 before any click).
     */
    private long tntChainStart;
    private long tntExplosionStart;
    private int tntCenterIndex = -1;

    /**
     * Drag state. `draggedIndex` follows the row as it moves, and `totalDragDistanceY` adds up
     * absolute vertical motion so a release can tell a click from a drag.
     */
    private boolean isDraggingSlot = false;
    private int draggedIndex = -1;
    private double totalDragDistanceY = 0;
    private double dragOffsetY = 0;
    /**
     * Selection at mouse-down. A release only opens the editor when the row was already selected
     * before the press.
     */
    private int selectionBeforeClick = -1;
    /**
     * Snapshots with the newest at the head (`push`/`pop`). `captureChange` caps the undo stack at
     * 40 entries, dropping the oldest from the tail.
     */
    private final Deque<List<F34Config.InstanceConfig>> undoHistory = new ArrayDeque<>();
    private final Deque<List<F34Config.InstanceConfig>> redoHistory = new ArrayDeque<>();
    /**
     * Set by `beginChange` so the next `updateInstanceButtons` skips its own snapshot. It is
     * consumed by that one call.
     */
    private boolean captureAlreadyDone;
    /**
     * Ensures one drag records at most one undo snapshot, however many rows it passes.
     */
    private boolean dragHistoryCaptured;
    /**
     * Which history button the tooltip is for (-1 none, 0 undo, 1 redo), and when the hover began;
     * the start time drives the fade-in.
     */
    private int hoveredHistoryButton = -1;
    private long historyTooltipStart;

    /**
     * Layout constants: the list is 280 wide, starts at y 70, and each row is 26 tall. Hit tests
     * and drawing both derive positions from these.
     */
    private static final int LIST_W = 280;
    /**
     * Recomputed in `init` from the screen height, as a multiple of `ROW_H` between 52 and 130.
     */
    private int listHeight = 140;
    private static final int ROW_H = 26;
    private static final int LIST_Y = 70;
    
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final Identifier DELETE_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/delete.png");
    private static final Identifier EDIT_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/edit.png");
    private static final Identifier BUTTON_TEXTURE = Identifier.fromNamespaceAndPath("f34", "textures/gui/button_gui.png");
    private static final Identifier UNDO_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/undo.png");
    private static final Identifier REDO_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/run_again.png");
    private static final Identifier SETTINGS_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/settings.png");
    private static final Identifier SWITCH_TRACK = Identifier.fromNamespaceAndPath("f34", "textures/gui/switch1.png");
    private static final Identifier SWITCH_KNOB = Identifier.fromNamespaceAndPath("f34", "textures/gui/switch2.png");

    /**
     * Works on a deep copy of the config so edits do not touch the stored instances until they are
     * written back. An out-of-range start index is clamped: 5 with three instances becomes 2, and
     * any index with an empty list becomes 0.
     */
    public F34ConfigScreen(Screen parent, int initialIndex) {
        super(Component.translatable("gui.f34.instances_title"));
        this.parent = parent;
        this.selectedIndex = initialIndex;
        instancesCopy.addAll(copyInstances(F34Config.instance.instances));
        if (selectedIndex >= instancesCopy.size()) selectedIndex = Math.max(0, instancesCopy.size() - 1);
    }

    public F34ConfigScreen(Screen parent) {
        this(parent, 0);
    }

    /**
     * Returns the live working list, not a copy; callers that change it bypass the undo history.
     */
    public List<F34Config.InstanceConfig> getInstancesCopy() { return instancesCopy; }
    /**
     * Replaces one instance's buttons, records an undo snapshot unless `beginChange` already did,
     * then writes the whole list to the config and saves. An index outside the list does nothing.
     */
    public void updateInstanceButtons(int index, List<F34Config.ButtonConfig> updatedButtons) {
        if (index >= 0 && index < instancesCopy.size()) {
            if (captureAlreadyDone) captureAlreadyDone = false; else captureChange();
            instancesCopy.get(index).buttons.clear();
            instancesCopy.get(index).buttons.addAll(updatedButtons);
            F34Config.instance.instances.clear();
            F34Config.instance.instances.addAll(instancesCopy);
            F34Config.save();
        }
    }

    /**
     * Records the snapshot before a change made across several calls, so the following
     * `updateInstanceButtons` does not record a second one.
     */
    public void beginChange() { captureChange(); captureAlreadyDone = true; }

    /**
     * Pushes a copy of the current list, trims the stack to 40 from the oldest end, and clears
     * redo because a new edit starts a new branch of history.
     */
    private void captureChange() {
        undoHistory.push(copyInstances(instancesCopy));
        while (undoHistory.size() > 40) undoHistory.removeLast();
        redoHistory.clear();
    }

    /**
     * Deep copy: each instance and each `ButtonConfig` (through its copy constructor) is
     * recreated, so snapshots do not share objects with the working list. A field added to
     * `InstanceConfig` must also be copied here, or undo will not keep it.
     */
    private static List<F34Config.InstanceConfig> copyInstances(List<F34Config.InstanceConfig> source) {
        List<F34Config.InstanceConfig> copies = new ArrayList<>();
        for (F34Config.InstanceConfig original : source) {
            F34Config.InstanceConfig copy = new F34Config.InstanceConfig(original.name, original.icon);
            copy.enabled = original.enabled;
            copy.sourceAddonId = original.sourceAddonId;
            copy.sourceInstanceId = original.sourceInstanceId;
            copy.windowOffsetX = original.windowOffsetX;
            copy.windowOffsetY = original.windowOffsetY;
            copy.windowScale = original.windowScale;
            copy.windowRotation = original.windowRotation;
            copy.windowHeaderBg = original.windowHeaderBg;
            copy.windowBodyBg = original.windowBodyBg;
            copy.windowButtonBg = original.windowButtonBg;
            copy.windowSelectedBg = original.windowSelectedBg;
            copy.windowLayoutInitialized = original.windowLayoutInitialized;
            copy.iconLightLevel = original.iconLightLevel;
            for (F34Config.ButtonConfig b : original.buttons) copy.buttons.add(new F34Config.ButtonConfig(b));
            copies.add(copy);
        }
        return copies;
    }

    /**
     * Copies the snapshot again so the history entry stays unchanged if the restored rows are
     * edited later. The config gets a separate copy.
     */
    private void restore(List<F34Config.InstanceConfig> snapshot) {
        instancesCopy.clear();
        instancesCopy.addAll(copyInstances(snapshot));
        // Keeps the selection in range after the list length changes. Selection 4 on a restored
        // list of 2 becomes 1; an empty list gives `max(0, -1)` = 0.
        selectedIndex = Math.max(0, Math.min(selectedIndex, instancesCopy.size() - 1));
        F34Config.instance.instances.clear();
        F34Config.instance.instances.addAll(copyInstances(instancesCopy));
        F34Config.save();
        // Rebuilds the widgets so the Edit, undo and redo buttons pick up their new active states.
        init();
    }

    /**
     * Saves the present state to redo before restoring the newest undo snapshot; an empty stack
     * does nothing.
     */
    private void undo() {
        if (undoHistory.isEmpty()) return;
        redoHistory.push(copyInstances(instancesCopy));
        restore(undoHistory.pop());
    }

    /**
     * Mirror of `undo`: the present state goes onto the undo stack and the newest redo snapshot is
     * restored.
     */
    private void redo() {
        if (redoHistory.isEmpty()) return;
        undoHistory.push(copyInstances(instancesCopy));
        restore(redoHistory.pop());
    }

    /**
     * Builds a stack that can be drawn even when the item's registry holder has no bound
     * components. If reading them throws, an empty component map is bound. A missing model or name
     * is then filled from the registry key and description id. Air, or any throwable along the
     * way, gives `ItemStack.EMPTY`.
     */
    public static ItemStack createVisualStack(Item item) {
        if (item == Items.AIR) return ItemStack.EMPTY;
        try {
            Holder.Reference<Item> ref = item.builtInRegistryHolder();
            try {
                ref.components();
            } catch (IllegalStateException | NullPointerException e) {
                ref.bindComponents(net.minecraft.core.component.DataComponentMap.EMPTY);
            }

            ItemStack stack = new ItemStack(item);
            if (!stack.has(net.minecraft.core.component.DataComponents.ITEM_MODEL)) {
                Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
                stack.set(net.minecraft.core.component.DataComponents.ITEM_MODEL, itemId);
            }
            if (!stack.has(net.minecraft.core.component.DataComponents.ITEM_NAME)) {
                stack.set(net.minecraft.core.component.DataComponents.ITEM_NAME, Component.translatable(item.getDescriptionId()));
            }
            return stack;
        } catch (Throwable t) {
            return ItemStack.EMPTY;
        }
    }

    /**
     * Opens the per-instance buttons editor; an index outside the list is ignored.
     */
    private void openInstanceEditorScreen(int index) {
        if (index >= 0 && index < instancesCopy.size()) {
            minecraft.setScreen(new F34InstanceButtonsScreen(
                this, 
                index
            ));
        }
    }

    @Override
    protected void init() {
        // Back from the Add-ons screen: approving or rejecting changed the config's instances
        if (f34AddonsOpened) { f34AddonsOpened = false; restore(F34Config.instance.instances); return; }
        // Until the design choice has been prompted, opening this screen shows the choice screen
        // instead, with this one as its parent.
        if (!F34Config.instance.designChoicePrompted && minecraft != null) {
            minecraft.setScreen(new F34DesignChoiceScreen(this));
            return;
        }
        super.init();
        // Removes the widgets from the previous `init` before adding them again.
        clearWidgets();

        int bottomY = height - 22;
        // Fits whole rows: with height 240, `bottomY` is 218, 218 - 70 - 64 = 84, clamped stays
        // 84, and 84 / 26 * 26 gives 78, three rows. The range allows two to five rows.
        listHeight = Mth.clamp(bottomY - LIST_Y - 64, 52, 130);
        listHeight = Math.max(52, listHeight / ROW_H * ROW_H);

        
        // New instances are capped at 24. Index -1 tells the edit screen this is a new entry.
        F34CustomButton addBtn = new F34CustomButton(width / 2 - 150, bottomY, 90, 20, Component.translatable("gui.f34.add_instance"), b -> {
            if (instancesCopy.size() < 24) {
                minecraft.setScreen(new F34EditInstanceScreen(this, -1, new F34Config.InstanceConfig("New Instance", "minecraft:stone")));
            }
        });
        // Greys out Add at the 24-instance cap; the handler checks the cap again.
        addBtn.active = instancesCopy.size() < 24;
        addRenderableWidget(addBtn);

        
        F34CustomButton editBtn = new F34CustomButton(width / 2 - 50, bottomY, 90, 20, Component.translatable("gui.f34.edit_instance"), b -> {
            openInstanceEditorScreen(selectedIndex);
        });
        // Edit is only active when the selection points at an existing row, so it is inactive on
        // an empty list.
        editBtn.active = selectedIndex >= 0 && selectedIndex < instancesCopy.size();
        addRenderableWidget(editBtn);
        
        // Save writes the working list into the config as the same objects, saves, and returns to
        // the parent screen.
        addRenderableWidget(new F34CustomButton(width / 2 + 50, bottomY, 100, 20, Component.translatable("gui.f34.save"), b -> {
            F34Config.instance.instances.clear();
            F34Config.instance.instances.addAll(instancesCopy);
            F34Config.save();
            minecraft.setScreen(parent);
        }));

        // The list is centred: its left edge is half of `LIST_W` (140) left of the screen's
        // centre.
        int listX = (width / 2) - 140;
        F34CustomIconButton undoButton = new F34CustomIconButton(listX, 34, 20, 20, Component.translatable("gui.f34.undo"),
            F34Style.icon(UNDO_ICON, "undo"), F34Style.iconSize(32), F34Style.iconSize(32), 14, 14, b -> undo());
        // Undo and redo are only clickable when their stacks have entries. Since `init` runs after
        // each edit, these states stay current.
        undoButton.active = !undoHistory.isEmpty();
        addRenderableWidget(undoButton);
        F34CustomIconButton redoButton = new F34CustomIconButton(listX + 24, 34, 20, 20, Component.translatable("gui.f34.redo"),
            F34Style.icon(REDO_ICON, "redo"), F34Style.iconSize(32), F34Style.iconSize(32), 14, 14, b -> redo());
        redoButton.active = !redoHistory.isEmpty();
        addRenderableWidget(redoButton);
        addRenderableWidget(new F34CustomIconButton(listX + LIST_W - 20, 34, 20, 20, Component.translatable("gui.f34.appearance_settings"),
            SETTINGS_ICON, 32, 32, 12, 12, b -> minecraft.setScreen(new F34AppearanceScreen(this))));

        
        // Two half-width buttons sit 16 below the list, and a full-width Add-ons button 40 below
        // it; all three positions follow `listHeight`.
        addRenderableWidget(new F34SwitcherSettingsButton(
            (width / 2) - 140, LIST_Y + listHeight + 16, 135, 20, 
            Component.translatable("gui.f34.switcher_settings"), 
            F34Style.icon(Identifier.fromNamespaceAndPath("f34", "textures/gui/switcher_editing.png"), "switcher"), F34Style.iconSize(90), F34Style.iconSize(90), b -> {
                minecraft.setScreen(new F34SwitcherLayoutScreen(this, selectedIndex));
            }
        ));

        
        addRenderableWidget(new F34SwitcherSettingsButton(
            (width / 2) - 140 + 145, LIST_Y + listHeight + 16, 135, 20, 
            Component.translatable("gui.f34.display_method_settings"), 
            F34Style.icon(Identifier.fromNamespaceAndPath("f34", "textures/gui/display-method.png"), "display_method"), F34Style.iconSize(30), F34Style.iconSize(30), b -> {
                minecraft.setScreen(new F34DisplayMethodScreen(this));
            }
        ));

        
        addRenderableWidget(new F34SwitcherSettingsButton(
            (width / 2) - 140, LIST_Y + listHeight + 40, LIST_W, 20, 
            Component.translatable("gui.f34.addons"), 
            F34Style.icon(Identifier.fromNamespaceAndPath("f34", "textures/gui/add-on.png"), "addon"), F34Style.iconSize(40), F34Style.iconSize(40), b -> {
                // Marks that the Add-ons screen was opened, so `init` reloads the instances it may
                // have changed when this screen returns.
                f34AddonsOpened = true;
                minecraft.setScreen(new F34AddonsScreen(this));
            }
        ));
    }

    /**
     * Scrolling only applies when the rows overflow the list. Each wheel notch moves one row, and
     * the target is clamped and snapped to a row boundary.
     */
    private boolean f34ScrollInner(double mouseX, double mouseY, double scrollX, double scrollY) {
        int totalHeight = instancesCopy.size() * ROW_H;
        if (totalHeight > listHeight) {
            double maxScroll = totalHeight - listHeight;
            scrollTarget = Mth.clamp(scrollTarget - scrollY * ROW_H, 0, maxScroll);
            // Snap example: with 8 rows (208 tall) in a 78-tall list, the maximum scroll is 130. A
            // target of 40 rounds to 26 and a target of 120 rounds to 130.
            scrollTarget = Mth.clamp(Math.round(scrollTarget / ROW_H) * ROW_H, 0, maxScroll);
            if (!F34Style.animations()) {
                // Without animations the list jumps straight to the target instead of easing in
                // the render loop.
                scrollAmount = scrollTarget;
            }
            return true;
        }
        // When every row fits, the event goes to the default screen handling.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Left clicks inside the list are handled in this order: icon effect, enable switch, then edit
     * or delete on the selected row, then start of a possible drag. Any other click goes to the
     * default handling.
     */
    private boolean f34ClickInner(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0) {
            int listX = (width / 2) - 140;
            if (event.x() >= listX && event.x() < listX + LIST_W && event.y() >= LIST_Y && event.y() < LIST_Y + listHeight) {
                // Row under the pointer in list space. At y 100 with `scrollAmount` 26, (100 - 70
                // + 26) / 26 = 2.
                int clickedIndex = (int) ((event.y() - LIST_Y + scrollAmount) / ROW_H);
                if (clickedIndex >= 0 && clickedIndex < instancesCopy.size()) {
                    int slotY = LIST_Y + clickedIndex * ROW_H - (int)scrollAmount;
                    F34Config.InstanceConfig clickedInstance = instancesCopy.get(clickedIndex);
                    // The 20x20 area around the 16px icon. Returning true here only happens when
                    // an effect was triggered; otherwise the click goes on to the checks below.
                    if (event.x() >= listX + 3 && event.x() < listX + 23
                            && event.y() >= slotY + 3 && event.y() < slotY + 23
                            && handleIconEasterEggClick(clickedInstance)) {
                        return true;
                    }
                    
                    // Toggle the instance (only one instance can be active)
                    int deleteBtnX = listX + LIST_W - 22;
                    // These offsets from the right edge match the ones used to draw the row, and
                    // both must change together: delete at 22 from the right, edit 22 left of
                    // that, switch 30 further left.
                    int editBtnX = deleteBtnX - 22;
                    int switchX = editBtnX - 30;
                    int switchY = slotY + 7;
                    int deleteButtonY = slotY + 4;
                    int editButtonY = slotY + 4;
                    // The switch's 24x12 hit box is checked on every row, not just the selected
                    // one.
                    if (event.x() >= switchX && event.x() < switchX + 24 && event.y() >= switchY && event.y() < switchY + 12) {
                        captureChange();
                        boolean newState = !clickedInstance.enabled;
                        // Turning one instance on turns all others off, so at most one is enabled
                        // after this handler.
                        if (newState) {
                            // Turn off all other instances when turning this one on
                            for (F34Config.InstanceConfig other : instancesCopy) {
                                other.enabled = false;
                            }
                            clickedInstance.enabled = true;
                        } else {
                            clickedInstance.enabled = false;
                        }
                        F34Config.instance.instances.clear();
                        F34Config.instance.instances.addAll(instancesCopy);
                        F34Config.save();
                        net.minecraft.client.gui.components.AbstractWidget.playButtonClickSound(minecraft.getSoundManager());
                        // Rebuilds widgets so the undo button becomes active after the new
                        // snapshot.
                        init(); 
                        return true;
                    }

                    // Edit and delete are only drawn on the selected row, so they are only
                    // hit-tested there too.
                    if (clickedIndex == selectedIndex) {
                        if (event.x() >= editBtnX && event.x() < editBtnX + 18 && event.y() >= editButtonY && event.y() < editButtonY + 18) {
                           minecraft.setScreen(new F34EditInstanceScreen(this, clickedIndex, clickedInstance));
                           return true;
                        }
                        if (event.x() >= deleteBtnX && event.x() < deleteBtnX + 18 && event.y() >= deleteButtonY && event.y() < deleteButtonY + 18) {
                           // Deleting the selected row moves the selection up by one, never below
                           // 0. Deleting row 3 selects row 2, and deleting row 0 keeps 0.
                           captureChange();
                           instancesCopy.remove(clickedIndex);
                           selectedIndex = Math.max(0, selectedIndex - 1);
                           F34Config.instance.instances.clear();
                           F34Config.instance.instances.addAll(instancesCopy);
                           F34Config.save();
                           init();
                           return true;
                        }
                    }

                    // Begin drag
                    isDraggingSlot = true;
                    // A press on a row body always starts a potential drag. `f34ReleaseInner`
                    // decides later whether it was a plain click.
                    draggedIndex = clickedIndex;
                    // Pointer offset inside the row, so the row drawn during a drag keeps its
                    // place under the cursor.
                    dragOffsetY = event.y() - slotY;
                    totalDragDistanceY = 0;
                    // Remembered before the selection changes below. The release uses it to
                    // require a second click on an already selected row before it opens the
                    // editor.
                    selectionBeforeClick = selectedIndex;
                    dragHistoryCaptured = false;

                    // Select the instance by clicking the row
                    if (clickedIndex != selectedIndex) {
                        // Clicking another row selects it at once. `init` refreshes the Edit
                        // button state.
                        selectedIndex = clickedIndex;
                        init(); // Update widgets
                    }
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Moves the dragged row to whatever row the pointer is over, one remove-and-insert per change
     * of target. The first move of a drag records an undo snapshot.
     */
    private boolean f34DragInner(MouseButtonEvent event, double dragX, double dragY) {
        if (event.button() == 0 && isDraggingSlot && draggedIndex != -1) {
            totalDragDistanceY += Math.abs(dragY);
            int targetIndex = (int) ((event.y() - LIST_Y + scrollAmount) / ROW_H);
            // Clamping lets a pointer dragged above or below the list move the row to the first or
            // last slot.
            targetIndex = Mth.clamp(targetIndex, 0, instancesCopy.size() - 1);
            if (targetIndex != draggedIndex) {
                if (!dragHistoryCaptured) { captureChange(); dragHistoryCaptured = true; }
                // Remove then insert at the target. Dragging row 1 onto slot 3 of A,B,C,D gives
                // A,C,D,B, and the row stays selected.
                instancesCopy.add(targetIndex, instancesCopy.remove(draggedIndex));
                selectedIndex = targetIndex;
                draggedIndex = targetIndex;
            }
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    /**
     * Ends a drag, saves the resulting order, and opens the editor when the press was a plain
     * click on an already selected row.
     */
    private boolean f34ReleaseInner(MouseButtonEvent event) {
        if (event.button() == 0 && isDraggingSlot) {
            // Read before `draggedIndex` is reset, so it can be compared with the release row.
            int prevDragged = draggedIndex;
            isDraggingSlot = false;
            draggedIndex = -1;
            // Save the new order to config
            F34Config.instance.instances.clear();
            F34Config.instance.instances.addAll(instancesCopy);
            F34Config.save();

            // Open edit screen if this was just a simple click (not a drag)
            int listX = (width / 2) - 140;
            // Less than 4 units of total vertical motion counts as a click, not a drag.
            if (totalDragDistanceY < 4.0 && event.x() >= listX && event.x() < listX + LIST_W && event.y() >= LIST_Y && event.y() < LIST_Y + listHeight) {
                int clickedIndex = (int) ((event.y() - LIST_Y + scrollAmount) / ROW_H);
                // All three must match: the release is on the row that was pressed, that row is
                // selected, and it was already selected before the press. A first click therefore
                // only selects, and a second click on the same row opens the editor.
                if (clickedIndex == selectedIndex && clickedIndex == prevDragged && clickedIndex == selectionBeforeClick) {
                    openInstanceEditorScreen(clickedIndex);
                }
            }
            
            // Refreshes widget states after the drag changed the order or the history.
            init(); // Refresh states
            return true;
        }
        return super.mouseReleased(event);
    }

    
    /**
     * Resolves an icon id string to a drawable stack. A null or blank string, an unparsable id, an
     * unknown item or air all give an empty stack, and exceptions are swallowed.
     */
    private ItemStack getIconStack(String iconId) {
        if (iconId == null || iconId.isEmpty()) return ItemStack.EMPTY;
        try {
            Identifier id = Identifier.tryParse(iconId);
            if (id != null) {
                Item item = BuiltInRegistries.ITEM.get(id).map(Holder::value).orElse(Items.AIR);
                if (item != Items.AIR) {
                    return createVisualStack(item);
                }
            }
        } catch (Exception ignored) {}
        return ItemStack.EMPTY;
    }

    /**
     * Timing for the open and close scale animation; `f34ClosingTo` is the screen shown when the
     * close animation ends.
     */
    private long f34OpenedAt = System.currentTimeMillis();
    private boolean f34Closing;
    private long f34ClosingAt;
    private Screen f34ClosingTo;

    @Override
    public void added() {
        // Restarts the open animation each time the screen is added, not only when the object is
        // built.
        f34OpenedAt = System.currentTimeMillis();
        super.added();
    }

    /**
     * Without animations, or without a client, the target is shown at once. Otherwise the close
     * animation starts, and further calls are ignored until it finishes.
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
     * Scale factor for the open and close animation. Closing shrinks it by up to 6% over 140 ms
     * and then switches to the stored target screen.
     */
    private float f34Grow() {
        if (!f34Closing) {
            return F34Style.popupScale(f34OpenedAt);
        }
        // Example: 70 ms into closing gives t = 0.5 and a scale of 1 - 0.06 * 0.25 = 0.985.
        float t = (System.currentTimeMillis() - f34ClosingAt) / 140f;
        if (t >= 1f) {
            f34Closing = false;
            if (minecraft != null) minecraft.setScreen(f34ClosingTo);
            return 1f;
        }
        return 1f - 0.06f * (t * t);
    }

    /**
     * Draws unscaled when the content fits and no close is running. Otherwise it scales around the
     * screen centre and converts the mouse position into the same scaled space, so hover tests
     * still line up.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {

        float f34Scale = f34Fit();
        if (f34Scale >= 1f && !f34Closing) { f34RenderInner(graphics, mouseX, mouseY, partialTick); return; }
        graphics.pose().pushMatrix();
        graphics.pose().translate(this.width / 2f, this.height / 2f);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-this.width / 2f, -this.height / 2f);
        f34RenderInner(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, this.width, f34Scale), (int) F34ResponsiveLayout.mouseY(mouseY, this.height, f34Scale), partialTick);
        graphics.pose().popMatrix();
    }

    private void f34RenderInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Eases 35% of the remaining distance each frame with animations on, or the full distance
        // with them off. From 0 toward 26 the list is at about 9.1, then 15.0, and so on.
        scrollAmount += (scrollTarget - scrollAmount) * (F34Style.animations() ? 0.35 : 1.0);
        // Snaps once within half a unit, so the eased value reaches the exact row boundary that
        // click maths relies on.
        if (Math.abs(scrollTarget - scrollAmount) < 0.5) scrollAmount = scrollTarget;

        int listX = (width / 2) - 140;
        int listY = LIST_Y;

        graphics.centeredText(font, this.title, width / 2, 20, 0xFFFFFFFF);

        // The style hook draws the panel if it can; the nine-slice texture is the fallback when it
        // returns false.
        F34Style.notePanel(width, height, listX - 8, listY - 8, LIST_W + 16, listHeight + 16);
        if (!F34Style.panel(graphics, listX - 8, listY - 8, LIST_W + 16, listHeight + 16)) {
            drawNineSlice(graphics, GUI_BG, listX - 8, listY - 8, LIST_W + 16, listHeight + 16, 70, 40, 8);
        }

        // Drops disc sounds the sound manager no longer reports as active, so their icons stop
        // spinning and a later click starts the disc again.
        PLAYING_DISCS.values().removeIf(sound -> !minecraft.getSoundManager().isActive(sound));
        // Clips rows to the list area, so partly scrolled rows are cut off at the edges.
        graphics.enableScissor(listX, listY, listX + LIST_W, listY + listHeight);
        for (int i = 0; i < instancesCopy.size(); i++) {
            // The dragged row is drawn afterwards, at the pointer, instead of in its slot.
            if (i == draggedIndex) continue; // Skip rendering at original position if currently dragging
            int slotY = listY + i * ROW_H - (int)scrollAmount;
            boolean isSelected = (i == selectedIndex);
            // Hover also requires the pointer to be inside the list viewport, so rows scrolled out
            // of sight under the title or buttons are not highlighted.
            boolean isHovered = (mouseX >= listX && mouseX < listX + LIST_W && mouseY >= slotY && mouseY < slotY + ROW_H && mouseY >= listY && mouseY < listY + listHeight);
            // Row tint alpha: 0x20 normally, 0x40 when hovered, 0x60 when selected.
            int bgColor = 0x20FFFFFF;
            if (isSelected) {
                bgColor = 0x60FFFFFF;
            } else if (isHovered) {
                bgColor = 0x40FFFFFF;
            }

            if (!F34Style.row(graphics, listX + 1, slotY + 1, LIST_W - 2, ROW_H - 2, isSelected)) {
                if (F34Style.themed()) F34FancyRenderer.row(graphics, listX, slotY + 1, LIST_W, ROW_H - 2, bgColor);
                else graphics.fill(listX, slotY, listX + LIST_W, slotY + ROW_H, bgColor);
            }

            // Selection accent bar on the left edge, left out for the clean and vanilla styles.
            if (isSelected && !F34Style.clean() && !F34Style.vanilla()) {
                if (F34Style.themed()) graphics.fill(listX + 2, slotY + 5, listX + 4, slotY + ROW_H - 5, 0xFFFFFFFF);
                else graphics.fill(listX, slotY, listX + 2, slotY + ROW_H, 0xFFFFFFFF);
            }
            
            F34Config.InstanceConfig inst = instancesCopy.get(i);
            String iconStr = inst.icon;
            // Hides icons in a ripple from the clicked TNT row, one row further each 100 ms for 2
            // s. At 300 ms, rows within 3 of the centre are hidden.
            boolean centerTnt = tntCenterIndex >= 0
                    && System.currentTimeMillis() - tntChainStart < 2000
                    && Math.abs(i - tntCenterIndex) <= (System.currentTimeMillis() - tntChainStart) / 100;
            long now = System.currentTimeMillis();
            // True when an effect draws its own icon in place of the normal one, so the base icon
            // is skipped. Ids ending in `light` always take this path because their icon carries a
            // light level.
            boolean customIconActive = F34Style.easterEggs() && (
                    PLAYING_DISCS.containsKey(iconStr)
                            || (now < transformedUntil.getOrDefault(inst, 0L))
                            || (now - commandCycleStart.getOrDefault(inst, -3000L) < 2000)
                            || iconStr.endsWith("light")
                            || persistentToggle.getOrDefault(inst, false)
                            || now - shieldShakeStart.getOrDefault(inst, -1000L) < 500
            );
            // Three icon kinds: player heads (3D stack or flat face), texture files (a grey square
            // while the texture is not available), and registry items.
            if (!customIconActive && !centerTnt) {
                if (F34PlayerHeadUtil.isPlayerHead(iconStr)) {
                    if (F34PlayerHeadUtil.is3D(iconStr)) graphics.item(F34PlayerHeadUtil.createStack(iconStr), listX + 5, slotY + 5);
                    else F34PlayerHeadUtil.render2D(graphics, iconStr, listX + 5, slotY + 5, 16);
                } else if (F34DynamicTextures.isTextureFile(iconStr)) {
                    Identifier customTex = F34DynamicTextures.getOrCreateTexture(iconStr);
                    if (customTex != null) {
                        graphics.blit(RenderPipelines.GUI_TEXTURED, customTex, listX + 5, slotY + 5, 0, 0, 16, 16, 16, 16);
                    } else {
                        graphics.fill(listX + 5, slotY + 5, listX + 21, slotY + 21, 0xFF555555);
                    }
                } else {
                    ItemStack instIcon = getIconStack(iconStr);
                    if (!instIcon.isEmpty()) graphics.item(instIcon, listX + 5, slotY + 5);
                }
            }
            // Effect overlays draw after the base icon, so they appear on top of it or in its
            // place.
            renderIconEasterEgg(graphics, inst, listX + 5, slotY + 5, mouseX, mouseY);
            graphics.text(font, Component.literal(inst.name), listX + 25, slotY + 3, 0xFFFFFFFF);
            renderInstanceDetails(graphics, inst, listX + 25, slotY + 14);
            
            // Must match the hit-test offsets in `f34ClickInner`.
            int deleteBtnX = listX + LIST_W - 22;
            int editBtnX = deleteBtnX - 22;
            int switchX = editBtnX - 30;
            
            // Render Animated Switch
            int switchY = slotY + 7;
            drawAnimatedSwitch(graphics, inst, switchX, switchY);
            
            // Edit & Delete logic (only visible on selected row)
            if (isSelected) {
                // Edit and delete buttons sit 4 below the row top and are 18x18.
                int deleteButtonY = slotY + 4;
                int editButtonY = slotY + 4;
                // Hover is also clipped to the list viewport, as for the row itself.
                boolean deleteHovered = mouseX >= deleteBtnX && mouseX < deleteBtnX + 18 && mouseY >= deleteButtonY && mouseY < deleteButtonY + 18 && mouseY >= listY && mouseY < listY + listHeight;
                boolean editHovered = mouseX >= editBtnX && mouseX < editBtnX + 18 && mouseY >= editButtonY && mouseY < editButtonY + 18 && mouseY >= listY && mouseY < listY + listHeight;

                
                // Fallback chain: style hook, then the themed renderer, then the plain nine-slice
                // texture.
                if (!F34Style.button(graphics, editBtnX, editButtonY, 18, 18, F34Style.hover("row-edit", editHovered), true)) {
                    if (F34Style.themed()) F34FancyRenderer.button(graphics, editBtnX, editButtonY, 18, 18, editHovered, true);
                    else drawNineSlice(graphics, BUTTON_TEXTURE, editBtnX, editButtonY, 18, 18, 32, 32, 6);
                }
                if (editHovered && !F34Style.themed()) graphics.fill(editBtnX+1, editButtonY+1, editBtnX+17, editButtonY+17, 0x15FFFFFF);
                graphics.blit(RenderPipelines.GUI_TEXTURED, F34Style.icon(EDIT_ICON, "edit"), editBtnX + 3, editButtonY + 3, 0, 0, 12, 12, F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32));

                
                if (!F34Style.button(graphics, deleteBtnX, deleteButtonY, 18, 18, F34Style.hover("row-delete", deleteHovered), true)) {
                    if (F34Style.themed()) F34FancyRenderer.button(graphics, deleteBtnX, deleteButtonY, 18, 18, deleteHovered, true);
                    else drawNineSlice(graphics, BUTTON_TEXTURE, deleteBtnX, deleteButtonY, 18, 18, 32, 32, 6);
                }
                if (deleteHovered && !F34Style.themed()) graphics.fill(deleteBtnX+1, deleteButtonY+1, deleteBtnX+17, deleteButtonY+17, 0x15FFFFFF);
                graphics.blit(RenderPipelines.GUI_TEXTURED, F34Style.icon(DELETE_ICON, "delete"), deleteBtnX + 3, deleteButtonY + 3, 0, 0, 12, 12, F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32));
            }
        }

        // Render dragged item overlay on top (without scissor constraint)
        if (draggedIndex >= 0 && draggedIndex < instancesCopy.size()) {
            // The dragged row is drawn without clipping, so it can float over the list edges.
            graphics.disableScissor();
            int slotY = mouseY - (int) dragOffsetY;
            // Keeps the floating row between one row above the list top and the list bottom. With
            // the list at y 70 and 78 tall, that range is 44 to 148.
            slotY = Mth.clamp(slotY, listY - ROW_H, listY + listHeight);
            boolean isSelected = (draggedIndex == selectedIndex);
            int bgColor = 0x80FFFFFF; // Semi-transparent white
            // Drawn at a stronger 0x80 tint than normal rows.
            if (!F34Style.dragged(graphics, listX, slotY + 1, LIST_W, ROW_H - 2)) {
                if (F34Style.themed()) F34FancyRenderer.row(graphics, listX, slotY + 1, LIST_W, ROW_H - 2, bgColor);
                else graphics.fill(listX, slotY, listX + LIST_W, slotY + ROW_H, bgColor);
            }
            
            // Draw a white border for the dragged row
            if (!F34Style.clean()) {
                // One-pixel white outline, left out in the clean style.
                graphics.fill(listX, slotY, listX + LIST_W, slotY + 1, 0xFFFFFFFF); // Top
                graphics.fill(listX, slotY + ROW_H - 1, listX + LIST_W, slotY + ROW_H, 0xFFFFFFFF); // Bottom
                graphics.fill(listX, slotY, listX + 1, slotY + ROW_H, 0xFFFFFFFF); // Left
                graphics.fill(listX + LIST_W - 1, slotY, listX + LIST_W, slotY + ROW_H, 0xFFFFFFFF); // Right
            }
            
            F34Config.InstanceConfig inst = instancesCopy.get(draggedIndex);
            String iconStr = inst.icon;
            // Only the base icon is drawn here; effect overlays are not drawn on the dragged row.
            if (F34PlayerHeadUtil.isPlayerHead(iconStr)) {
                if (F34PlayerHeadUtil.is3D(iconStr)) graphics.item(F34PlayerHeadUtil.createStack(iconStr), listX + 5, slotY + 5);
                else F34PlayerHeadUtil.render2D(graphics, iconStr, listX + 5, slotY + 5, 16);
            } else if (F34DynamicTextures.isTextureFile(iconStr)) {
                Identifier customTex = F34DynamicTextures.getOrCreateTexture(iconStr);
                if (customTex != null) {
                    graphics.blit(RenderPipelines.GUI_TEXTURED, customTex, listX + 5, slotY + 5, 0, 0, 16, 16, 16, 16);
                } else {
                    graphics.fill(listX + 5, slotY + 5, listX + 21, slotY + 21, 0xFF555555);
                }
            } else {
                ItemStack instIcon = getIconStack(iconStr);
                if (!instIcon.isEmpty()) graphics.item(instIcon, listX + 5, slotY + 5);
            }
            
            graphics.text(font, Component.literal(inst.name), listX + 25, slotY + 3, 0xFFFFFFFF);
            renderInstanceDetails(graphics, inst, listX + 25, slotY + 14);
            
            int deleteBtnX = listX + LIST_W - 22;
            int editBtnX = deleteBtnX - 22;
            int switchX = editBtnX - 30;
            
            int switchY = slotY + 7;
            drawAnimatedSwitch(graphics, inst, switchX, switchY);
            
            // Buttons on the dragged row are drawn without hover states.
            if (isSelected) {
                int deleteButtonY = slotY + 4;
                int editButtonY = slotY + 4;
                if (F34Style.themed()) F34FancyRenderer.button(graphics, editBtnX, editButtonY, 18, 18, false, true);
                else drawNineSlice(graphics, BUTTON_TEXTURE, editBtnX, editButtonY, 18, 18, 32, 32, 6);
                graphics.blit(RenderPipelines.GUI_TEXTURED, F34Style.icon(EDIT_ICON, "edit"), editBtnX + 3, editButtonY + 3, 0, 0, 12, 12, F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32));
                if (F34Style.themed()) F34FancyRenderer.button(graphics, deleteBtnX, deleteButtonY, 18, 18, false, true);
                else drawNineSlice(graphics, BUTTON_TEXTURE, deleteBtnX, deleteButtonY, 18, 18, 32, 32, 6);
                graphics.blit(RenderPipelines.GUI_TEXTURED, F34Style.icon(DELETE_ICON, "delete"), deleteBtnX + 3, deleteButtonY + 3, 0, 0, 12, 12, F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32), F34Style.iconSize(32));
            }

            // Turned back on so the `disableScissor` right after this block closes the clip that
            // was opened for the row loop.
            graphics.enableScissor(listX, listY, listX + LIST_W, listY + listHeight);
        }
        graphics.disableScissor();

        
        // The scrollbar only appears when rows overflow the list.
        int totalHeight = instancesCopy.size() * ROW_H;
        if (totalHeight > listHeight) {
            int scrollbarX = listX + LIST_W + 2;
            int scrollbarY = listY;
            int scrollbarHeight = listHeight;
            // Thumb length is in proportion to the visible part. With 8 rows (208) in 78, it is 78
            // / 208 * 78 = 29. At full scroll (130) its top is 70 + 49 = 119.
            int thumbHeight = (int)(((double)listHeight / totalHeight) * listHeight);
            int maxScroll = totalHeight - listHeight;
            int thumbY = scrollbarY + (int)((scrollAmount / maxScroll) * (listHeight - thumbHeight));
            if (!F34Style.scrollbar(graphics, scrollbarX, scrollbarY, 3, scrollbarHeight, thumbY, thumbHeight)) {
                graphics.fill(scrollbarX, scrollbarY, scrollbarX + 3, scrollbarY + scrollbarHeight, 0x41FFFFFF);
                graphics.fill(scrollbarX, thumbY, scrollbarX + 3, thumbY + thumbHeight, 0xFFFFFFFF);
            }
        }

        // Widgets are drawn after the list, so buttons are layered above it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        renderHistoryTooltip(graphics, mouseX, mouseY);
        // Pending add-on badge over the right end of the Add-ons button, using a numbered sprite
        // for 1 to 5 and the `more` sprite above 5.
        if (F34AddonManager.pendingCount() > 0) {
            int n = F34AddonManager.pendingCount();
            Identifier notif = Identifier.withDefaultNamespace(n > 5 ? "notification/more" : "notification/" + n);
            int sx = (width / 2) - 140 + 267;
            int sy = LIST_Y + listHeight + 41;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, notif, sx, sy, 8, 8);
        }
    }

    /**
     * Draws a fading label beside the undo or redo button while it is hovered. The zones match the
     * two 20x20 buttons at y 34 to 54.
     */
    private void renderHistoryTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int listX = width / 2 - 140;
        int hovered = mouseY < 34 || mouseY >= 54 ? -1
                : mouseX >= listX && mouseX < listX + 20 ? 0
                : mouseX >= listX + 24 && mouseX < listX + 44 ? 1 : -1;
        long now = System.currentTimeMillis();
        // Any change of hovered button restarts the fade timer, including leaving both buttons.
        if (hovered != hoveredHistoryButton) {
            hoveredHistoryButton = hovered;
            historyTooltipStart = now;
        }
        if (hovered < 0) return;
        // Fades in over 220 ms with ease-out: at 110 ms the linear 0.5 becomes 1 - 0.25 = 0.75.
        float progress = Mth.clamp((now - historyTooltipStart) / 220f, 0f, 1f);
        progress = 1f - (1f - progress) * (1f - progress);
        Component text = Component.translatable(hovered == 0 ? "gui.f34.undo" : "gui.f34.redo");
        // Alpha never goes below 4, so the label is drawn with a small nonzero alpha right after
        // hover starts.
        int alpha = Math.max(4, Math.round(progress * 255f));
        int x = listX + 52;
        // Slides down 7 units into place, from y 36 to y 43 as progress goes from 0 to 1.
        int y = Math.round(43f - 7f * (1f - progress));
        graphics.text(font, text, x, y, (alpha << 24) | 0xFFFFFF);
    }

    
    /**
     * Draws a resizable frame from a texture: four fixed-size corners, four stretched edges and a
     * stretched centre, each `border` wide.
     */
    public static void drawNineSlice(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int width, int height, int texW, int texH, int border) {
        if (F34Style.themed()) {
            // Themed styles skip the texture. The button texture gets a themed button, areas at
            // least 120x80 get nothing, and anything smaller gets a themed panel.
            String p = texture.getPath();
            boolean button = p.endsWith("button_gui.png");
            if (button) F34FancyRenderer.button(graphics, x, y, width, height, false, true);
            else if (width >= 120 && height >= 80) {}
            else F34FancyRenderer.panel(graphics, x, y, width, height);
            return;
        }
        
        // Corner pieces copy `border`-square regions from each texture corner unstretched. With
        // `border` 8 on a 70x40 texture, the top-right corner reads from u 62.
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0, 0, border, border, border, border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + width - border, y, texW - border, 0, border, border, border, border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y + height - border, 0, texH - border, border, border, border, border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + width - border, y + height - border, texW - border, texH - border, border, border, border, border, texW, texH);
        // Edges and centre scale the middle texture strip (texW - 2*border wide) to fill width -
        // 2*border.
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + border, y, border, 0, width - 2 * border, border, texW - 2 * border, border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + border, y + height - border, border, texH - border, width - 2 * border, border, texW - 2 * border, border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y + border, 0, border, border, height - 2 * border, border, texH - 2 * border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + width - border, y + border, texW - border, border, border, height - 2 * border, border, texH - 2 * border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + border, y + border, border, border, width - 2 * border, height - 2 * border, texW - 2 * border, texH - 2 * border, texW, texH);
    }

    /**
     * Draws the timed icon effects for one instance and plays the sounds that are due when a timer
     * runs out. It does nothing when those effects are switched off.
     */
    private void renderIconEasterEgg(GuiGraphicsExtractor graphics, F34Config.InstanceConfig inst, int x, int y, int mouseX, int mouseY) {
        if (!F34Style.easterEggs()) return;
        String icon = inst.icon == null ? "" : inst.icon;
        long now = System.currentTimeMillis();
        long transformEnd = transformedUntil.getOrDefault(inst, 0L);
        // A swap that has just expired plays its closing sound and drops the entry, so the sound
        // plays once. An `ender_chest` icon had been showing a chest and gets the chest sound; a
        // chest icon gets the ender chest sound.
        if (transformEnd > 0 && now >= transformEnd) {
            if (icon.endsWith("ender_chest")) playUi(SoundEvents.CHEST_CLOSE);
            else if (icon.endsWith("chest")) playUi(SoundEvents.ENDER_CHEST_CLOSE);
            transformedUntil.remove(inst);
        }
        Long explodeAt = creeperExplodeAt.get(inst);
        // Plays the explosion sound once the delay set by a `creeper_head` click has passed, then
        // drops the timer.
        if (explodeAt != null && now >= explodeAt) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.GENERIC_EXPLODE, 1.0f));
            creeperExplodeAt.remove(inst);
        }
        if (PLAYING_DISCS.containsKey(icon)) {
            ItemStack disc = getIconStack(icon);
            if (!disc.isEmpty()) {
                graphics.pose().pushMatrix();
                graphics.pose().translate(x + 8f, y + 8f);
                // The spinning disc turns once every 3000 ms around the icon centre.
                graphics.pose().rotate((now % 3000) / 3000f * (float) (Math.PI * 2));
                graphics.pose().translate(-x - 8f, -y - 8f);
                graphics.item(disc, x, y);
                graphics.pose().popMatrix();
            }
        }
        // Icon swaps while the timer runs. The `ender_chest` test must come before the `chest`
        // test, since both ids end in `chest`.
        if (now < transformedUntil.getOrDefault(inst, 0L)) {
            if (icon.endsWith("blaze_rod")) graphics.item(createVisualStack(Items.BLAZE_POWDER), x, y);
            else if (icon.endsWith("bowl")) graphics.item(createVisualStack(Items.SUSPICIOUS_STEW), x, y);
            else if (icon.endsWith("furnace")) graphics.blit(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("textures/block/furnace_front_on.png"), x, y, 0, 0, 16, 16, 16, 16);
            else if (icon.endsWith("ender_chest")) graphics.item(createVisualStack(Items.CHEST), x, y);
            else if (icon.endsWith("chest")) graphics.item(createVisualStack(Items.ENDER_CHEST), x, y);
            else if (icon.endsWith("redstone")) graphics.item(createVisualStack(Items.GUNPOWDER), x, y);
            else if (icon.endsWith("end_portal_frame")) graphics.item(createVisualStack(Items.ENDER_EYE), x, y);
            else if (icon.endsWith("enchanting_table")) graphics.item(createVisualStack(Items.ENCHANTED_BOOK), x, y);
            else if (icon.contains("copper_block")) graphics.item(getIconStack("minecraft:waxed_copper_block"), x, y);
            else {
                ItemStack oreResult = oreResult(icon);
                if (!oreResult.isEmpty()) graphics.item(oreResult, x, y);
            }
        }
        Long commandStart = commandCycleStart.get(inst);
        if (commandStart != null && now - commandStart < 2000) {
            // Cycles through three command block types, one each 180 ms, for 2 seconds.
            int phase = (int)((now - commandStart) / 180) % 3;
            Item commandItem = phase == 0 ? Items.REPEATING_COMMAND_BLOCK : phase == 1 ? Items.CHAIN_COMMAND_BLOCK : Items.COMMAND_BLOCK;
            graphics.item(createVisualStack(commandItem), x, y);
        }
        int stage = anvilStage.getOrDefault(inst, 0);
        // Anvil stage 1 shows a chipped anvil and stage 2 a damaged one. Stage 0 draws nothing
        // extra.
        if (stage > 0 && now < transformedUntil.getOrDefault(inst, 0L)) {
            graphics.item(createVisualStack(stage == 1 ? Items.CHIPPED_ANVIL : Items.DAMAGED_ANVIL), x, y);
        }
        // The light block icon is drawn with the instance's stored light level.
        if (icon.endsWith("light")) graphics.item(net.minecraft.world.level.block.LightBlock.setLightOnStack(createVisualStack(Items.LIGHT), inst.iconLightLevel), x, y);
        if (persistentToggle.getOrDefault(inst, false)) {
            if (icon.endsWith("daylight_detector")) graphics.blit(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("textures/block/daylight_detector_inverted_top.png"), x, y, 0, 0, 16, 16, 16, 16);
            else if (icon.endsWith("redstone_lamp")) graphics.blit(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("textures/block/redstone_lamp_on.png"), x, y, 0, 0, 16, 16, 16, 16);
        }
        // The compass only moves while the pointer is over the icon, and keeps its last angle
        // otherwise.
        if (icon.endsWith("compass") && mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
            double angle = compassAngles.getOrDefault(inst, 0d);
            double velocity = compassVelocities.getOrDefault(inst, 0d);
            long previousFrame = compassFrames.getOrDefault(inst, now - 16);
            double target = Math.atan2(mouseY - (y + 8.0), mouseX - (x + 8.0));
            // Turn to the pointer, wrapped into minus pi to pi, so the needle always turns the
            // short way.
            double delta = Math.atan2(Math.sin(target - angle), Math.cos(target - angle));
            // Time step in units of 16 ms frames, clamped to 0.25 to 2, so a long pause does not
            // give a huge jump.
            double dt = Math.min(2.0, Math.max(0.25, (now - previousFrame) / 16.0));
            // Damped spring: velocity gains 0.22 of the angle error per frame and keeps 70% per
            // frame.
            velocity = (velocity + delta * 0.22 * dt) * Math.pow(0.7, dt);
            angle += velocity * dt;
            compassAngles.put(inst, angle);
            compassVelocities.put(inst, velocity);
            compassFrames.put(inst, now);
            double needle = angle - Math.PI / 2;
            // Angle to one of 32 compass textures. A pointer straight below the centre gives angle
            // pi/2, needle 0 and frame 0; a pointer to the right gives needle -pi/2, which is -8
            // and wraps to frame 24.
            int frame = Math.floorMod((int)Math.round(needle / (Math.PI * 2) * 32), 32);
            Identifier compassTexture = Identifier.withDefaultNamespace(String.format("textures/item/compass_%02d.png", frame));
            graphics.blit(RenderPipelines.GUI_TEXTURED, compassTexture, x, y, 0, 0, 16, 16, 16, 16);
        }
        long remaining = fireUntil.getOrDefault(inst, 0L) - System.currentTimeMillis();
        if (remaining > 0) {
            // Steps through 32 fire frames, one each 50 ms, using `v` offsets of 16 in a texture
            // the code treats as 16 wide and 512 tall.
            int frame = Math.floorMod((int)(System.currentTimeMillis() / 50) + 16, 32);
            graphics.blit(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("textures/block/fire_0.png"), x - 1, y - 2, 0, frame * 16f, 18, 18, 16, 16, 16, 512);
        }
        Long particleStart = flowerParticleStart.get(inst);
        if (particleStart != null && now - particleStart < 3500) {
            boolean up = flowerParticlesUp.getOrDefault(inst, true);
            float progress = (now - particleStart) / 3500f;
            // Particle count falls from 7 to 1 over 3.5 s. Each particle gets a column from (i*5)
            // % 21 and a speed from 14 to 38 based on the instance name hash, so the pattern is
            // the same for the same name.
            int visible = Math.max(1, (int)((1f - progress) * 7));
            for (int i = 0; i < visible; i++) {
                int px = x - 3 + ((i * 5) % 21);
                int speed = 14 + Math.floorMod(i * 17 + inst.name.hashCode(), 25);
                int travel = (int)(progress * speed) + i * 2;
                // Particles rise from below the icon or fall from above it, depending on the last
                // click's direction.
                int py = up ? y + 14 - travel : y - 12 + travel;
                graphics.blit(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("textures/particle/glint.png"), px, py, 0, 0, 8, 8, 8, 8);
            }
        }
        Long sweepAt = sweepStart.get(inst);
        if (sweepAt != null && now - sweepAt < 500) {
            // Eight sweep frames, about 63 ms each, over 500 ms, with the frame number capped at
            // 7.
            int frame = Math.min(7, (int)((now - sweepAt) / 63));
            graphics.blit(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("textures/particle/sweep_" + frame + ".png"), x - 4, y - 4, 0, 0, 24, 24, 32, 32);
        }
        // The explosion plays on the clicked TNT row: 16 frames of 50 ms within an 800 ms window.
        if (tntCenterIndex == instancesCopy.indexOf(inst) && now - tntExplosionStart < 800) {
            int frame = Math.min(15, (int)((now - tntExplosionStart) / 50));
            graphics.blit(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("textures/particle/explosion_" + frame + ".png"), x - 8, y - 8, 0, 0, 32, 32, 32, 32);
        }
        Long shieldAt = shieldShakeStart.get(inst);
        if (shieldAt != null && now - shieldAt < 500) {
            // The shield sways by up to 0.18 radians around its centre for 500 ms.
            float wobble = (float)Math.sin((now - shieldAt) * 0.09) * 0.18f;
            graphics.pose().pushMatrix();
            graphics.pose().translate(x + 8f, y + 8f);
            graphics.pose().rotate(wobble);
            graphics.pose().translate(-x - 8f, -y - 8f);
            graphics.item(createVisualStack(Items.SHIELD), x, y);
            graphics.pose().popMatrix();
        }
    }

    /**
     * Runs the icon click effect picked by the first matching test on the icon id. Returns true
     * when an effect was triggered and false when none applies, so the row click goes on. Order
     * matters where ids overlap: `wither_skeleton_skull` before `skeleton_skull`, `ender_chest`
     * before `chest`, and ore ids before `copper_block`.
     */
    private boolean handleIconEasterEggClick(F34Config.InstanceConfig inst) {
        if (!F34Style.easterEggs()) return false;
        String icon = inst.icon == null ? "" : inst.icon;
        long now = System.currentTimeMillis();
        if (icon.endsWith("flint_and_steel")) {
            fireUntil.put(inst, now + 2000);
            playUi(SoundEvents.FLINTANDSTEEL_USE);
        } else {
            // A music disc click toggles: if a sound is stored for the id it is stopped and
            // removed; otherwise a new one is started and stored.
            Holder<SoundEvent> disc = musicDiscSound(icon);
            if (disc != null) {
                SoundInstance playing = PLAYING_DISCS.remove(icon);
                if (playing != null) minecraft.getSoundManager().stop(playing);
                else {
                    SimpleSoundInstance sound = SimpleSoundInstance.forUI(disc, 1.0f);
                    PLAYING_DISCS.put(icon, sound);
                    minecraft.getSoundManager().play(sound);
                }
            }
            else if (icon.endsWith("wither_skeleton_skull")) playUi(SoundEvents.WITHER_SHOOT);
            else if (icon.endsWith("skeleton_skull")) playUi(SoundEvents.SKELETON_AMBIENT);
            else if (F34PlayerHeadUtil.isPlayerHead(icon) || icon.endsWith("player_head")) playUi(SoundEvents.PLAYER_HURT);
            else if (icon.endsWith("zombie_head")) playUi(SoundEvents.ZOMBIE_AMBIENT);
            else if (icon.endsWith("creeper_head")) {
                playUi(SoundEvents.CREEPER_PRIMED);
                // The explosion sound is scheduled 1.5 s after the priming sound, and plays from
                // `renderIconEasterEgg`.
                creeperExplodeAt.put(inst, now + 1500L);
            }
            else if (icon.endsWith("dragon_head")) playUi(SoundEvents.ENDER_DRAGON_GROWL);
            else if (icon.endsWith("piglin_head")) playUi(SoundEvents.PIGLIN_AMBIENT);
            else if (icon.endsWith("shield")) {
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.SHIELD_BLOCK, 1.0f));
                // Starts the 500 ms shield sway.
                shieldShakeStart.put(inst, now);
            }
            else if (icon.endsWith("fox_spawn_egg")) playUi(SoundEvents.FOX_AMBIENT);
            else if (icon.endsWith("blaze_rod")) { playUi(SoundEvents.BLAZE_DEATH); transformedUntil.put(inst, now + 2000L); }
            else if (icon.endsWith("furnace")) { playUi(SoundEvents.FLINTANDSTEEL_USE); transformedUntil.put(inst, now + 2000L); }
            else if (icon.endsWith("ender_chest")) { playUi(SoundEvents.CHEST_OPEN); transformedUntil.put(inst, now + 2000L); }
            else if (icon.endsWith("chest")) { playUi(SoundEvents.ENDER_CHEST_OPEN); transformedUntil.put(inst, now + 2000L); }
            else if (icon.contains("dandelion")) {
                // Direction flips on each click; with no stored value the first click gives
                // `true`, so particles rise.
                boolean nextUp = !flowerParticlesUp.getOrDefault(inst, false);
                flowerParticlesUp.put(inst, nextUp);
                flowerParticleStart.put(inst, now);
                playSoundId(nextUp ? "minecraft:item.golden_dandelion.unuse" : "minecraft:item.golden_dandelion.use");
            }
            else if (icon.endsWith("_sword")) { playUi(SoundEvents.PLAYER_ATTACK_SWEEP); sweepStart.put(inst, now); }
            else if (icon.endsWith("mace")) playUi(SoundEvents.MACE_SMASH_GROUND);
            else if (icon.endsWith("bowl")) { playUi(SoundEvents.GENERIC_EAT.value()); transformedUntil.put(inst, now + 2000L); }
            else if (!oreResult(icon).isEmpty()) { playUi(SoundEvents.EXPERIENCE_ORB_PICKUP); transformedUntil.put(inst, now + 2000L); }
            else if (icon.contains("copper_block")) { playUi(SoundEvents.HONEYCOMB_WAX_ON); transformedUntil.put(inst, now + 2000L); }
            else if (icon.endsWith("enchanting_table")) {
                playUi(SoundEvents.ENCHANTMENT_TABLE_USE);
                String[] enchantmentKeys = {"enchantment.minecraft.sharpness", "enchantment.minecraft.efficiency", "enchantment.minecraft.unbreaking", "enchantment.minecraft.fortune", "enchantment.minecraft.mending"};
                // Picks one of the five keys from the name hash plus the click time, so repeated
                // clicks can show different names.
                enchantmentNames.put(inst, enchantmentKeys[Math.floorMod(inst.name.hashCode() + (int)now, enchantmentKeys.length)]);
                transformedUntil.put(inst, now + 2000L);
            }
            else if (icon.endsWith("command_block")) {
                playUi(SoundEvents.UI_BUTTON_CLICK.value());
                commandCycleStart.put(inst, now);
            }
            else if (icon.endsWith("beacon")) playUi(SoundEvents.BEACON_ACTIVATE);
            else if (icon.endsWith("sculk_shrieker")) playUi(SoundEvents.SCULK_SHRIEKER_SHRIEK);
            else if (icon.endsWith("end_portal_frame")) { playUi(SoundEvents.END_PORTAL_FRAME_FILL); transformedUntil.put(inst, now + 2000L); }
            else if (icon.endsWith("light")) {
                // Cycles the light level 1 to 15: 7 becomes 8, 15 wraps to 1, and 0 becomes 1. The
                // level lives on the instance, so it is saved like other settings, without an undo
                // snapshot.
                inst.iconLightLevel = (inst.iconLightLevel % 15) + 1;
                F34Config.instance.instances.clear();
                F34Config.instance.instances.addAll(instancesCopy);
                F34Config.save();
                playUi(SoundEvents.UI_BUTTON_CLICK.value());
            }
            else if (icon.endsWith("anvil") || icon.endsWith("chipped_anvil") || icon.endsWith("damaged_anvil")) {
                playUi(SoundEvents.ANVIL_DESTROY);
                // A click after the previous anvil swap has expired starts again from stage 0, so
                // the stage climbs only during rapid clicks and stops at 2.
                if (transformedUntil.getOrDefault(inst, 0L) <= now) anvilStage.put(inst, 0);
                anvilStage.put(inst, Math.min(2, anvilStage.getOrDefault(inst, 0) + 1));
                transformedUntil.put(inst, now + 2000L);
            }
            else if (icon.endsWith("turtle_egg")) playUi(SoundEvents.TURTLE_EGG_CRACK);
            else if (icon.endsWith("dried_ghast")) playUi(SoundEvents.DRIED_GHAST_PLACE_IN_WATER);
            else if (icon.endsWith("redstone")) { playUi(SoundEvents.FIRE_EXTINGUISH); transformedUntil.put(inst, now + 2000L); }
            else if (icon.endsWith("tnt")) {
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.GENERIC_EXPLODE, 1.0f));
                // Records which row exploded and starts both the ripple and the explosion timers.
                tntCenterIndex = instancesCopy.indexOf(inst);
                tntChainStart = now;
                tntExplosionStart = now;
            }
            else if (icon.endsWith("daylight_detector") || icon.endsWith("redstone_lamp")) {
                // Persistent on/off that is not tied to any timer.
                persistentToggle.put(inst, !persistentToggle.getOrDefault(inst, false));
                playUi(SoundEvents.STONE_BUTTON_CLICK_ON);
            }
            else if (icon.endsWith("_button")) playUi(icon.contains("stone") ? SoundEvents.STONE_BUTTON_CLICK_ON : SoundEvents.WOODEN_BUTTON_CLICK_ON);
            else if (icon.endsWith("_trapdoor")) playUi(icon.contains("iron") ? SoundEvents.IRON_TRAPDOOR_OPEN : icon.contains("copper") ? SoundEvents.COPPER_TRAPDOOR_OPEN : SoundEvents.WOODEN_TRAPDOOR_OPEN);
            else if (icon.contains("copper") && icon.endsWith("_door")) playUi(SoundEvents.COPPER_DOOR_OPEN);
            else if (icon.endsWith("iron_door")) playUi(SoundEvents.IRON_DOOR_OPEN);
            else if (icon.endsWith("_door")) playUi(SoundEvents.WOODEN_DOOR_OPEN);
            else {
                ItemStack stack = getIconStack(icon);
                // Unmatched icons only react if they look like food; otherwise false lets the
                // click fall through to the row.
                if (!isFoodIcon(icon, stack)) return false;
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.GENERIC_EAT, 1.0f));
            }
        }
        // Every branch that reaches here triggered an effect.
        return true;
    }

    /**
     * Maps ore ids to the item they drop, tested in order by substring, so deepslate variants
     * match too. Anything else gives an empty stack, which callers treat as "not an ore".
     */
    private static ItemStack oreResult(String icon) {
        if (icon.contains("iron_ore")) return createVisualStack(Items.IRON_INGOT);
        if (icon.contains("gold_ore")) return createVisualStack(Items.GOLD_INGOT);
        if (icon.contains("copper_ore")) return createVisualStack(Items.COPPER_INGOT);
        if (icon.contains("coal_ore")) return createVisualStack(Items.COAL);
        if (icon.contains("diamond_ore")) return createVisualStack(Items.DIAMOND);
        if (icon.contains("emerald_ore")) return createVisualStack(Items.EMERALD);
        if (icon.contains("lapis_ore")) return createVisualStack(Items.LAPIS_LAZULI);
        if (icon.contains("redstone_ore")) return createVisualStack(Items.REDSTONE);
        if (icon.contains("nether_quartz_ore")) return createVisualStack(Items.QUARTZ);
        if (icon.endsWith("ancient_debris")) return createVisualStack(Items.NETHERITE_SCRAP);
        return ItemStack.EMPTY;
    }

    /**
     * Food if the item stack has a food component, or if the id contains one of the listed food
     * words. Errors while checking the component fall back to the word match.
     */
    private static boolean isFoodIcon(String icon, ItemStack stack) {
        try {
            if (!stack.isEmpty() && stack.has(net.minecraft.core.component.DataComponents.FOOD)) return true;
        } catch (RuntimeException ignored) {}
        return icon.matches(".*(apple|bread|beef|porkchop|chicken|mutton|rabbit|cod|salmon|potato|carrot|beetroot|melon_slice|cookie|cake|pie|stew|soup|berries|kelp|honey_bottle|chorus_fruit|rotten_flesh|spider_eye|pufferfish|tropical_fish|golden_dandelion).*");
    }

    /**
     * Plays a UI sound at normal pitch.
     */
    private void playUi(SoundEvent event) {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(event, 1.0f));
    }

    /**
     * Plays a sound looked up by id. An id that does not parse or is not registered plays nothing.
     */
    private void playSoundId(String rawId) {
        Identifier id = Identifier.tryParse(rawId);
        if (id == null) return;
        BuiltInRegistries.SOUND_EVENT.get(id).ifPresent(event -> playUi(event.value()));
    }

    /**
     * Takes everything after `music_disc_` (11 characters) as the disc name.
     * `minecraft:music_disc_cat` gives `cat`. Unknown names return null, which the caller treats
     * as "not a disc".
     */
    private static Holder<SoundEvent> musicDiscSound(String icon) {
        if (!icon.contains("music_disc_")) return null;
        String id = icon.substring(icon.indexOf("music_disc_") + 11);
        return switch (id) {
            case "13" -> SoundEvents.MUSIC_DISC_13;
            case "cat" -> SoundEvents.MUSIC_DISC_CAT;
            case "blocks" -> SoundEvents.MUSIC_DISC_BLOCKS;
            case "chirp" -> SoundEvents.MUSIC_DISC_CHIRP;
            case "far" -> SoundEvents.MUSIC_DISC_FAR;
            case "mall" -> SoundEvents.MUSIC_DISC_MALL;
            case "mellohi" -> SoundEvents.MUSIC_DISC_MELLOHI;
            case "stal" -> SoundEvents.MUSIC_DISC_STAL;
            case "strad" -> SoundEvents.MUSIC_DISC_STRAD;
            case "ward" -> SoundEvents.MUSIC_DISC_WARD;
            case "11" -> SoundEvents.MUSIC_DISC_11;
            case "wait" -> SoundEvents.MUSIC_DISC_WAIT;
            case "pigstep" -> SoundEvents.MUSIC_DISC_PIGSTEP;
            case "otherside" -> SoundEvents.MUSIC_DISC_OTHERSIDE;
            case "5" -> SoundEvents.MUSIC_DISC_5;
            case "relic" -> SoundEvents.MUSIC_DISC_RELIC;
            case "creator" -> SoundEvents.MUSIC_DISC_CREATOR;
            case "creator_music_box" -> SoundEvents.MUSIC_DISC_CREATOR_MUSIC_BOX;
            case "precipice" -> SoundEvents.MUSIC_DISC_PRECIPICE;
            case "tears" -> SoundEvents.MUSIC_DISC_TEARS;
            // These two are looked up by registry id instead of a constant, and give null when
            // that id is not registered.
            case "bounce", "lava_chicken" -> BuiltInRegistries.SOUND_EVENT.get(Identifier.fromNamespaceAndPath("minecraft", "music_disc." + id)).orElse(null);
            default -> null;
        };
    }


    /**
     * Draws the transparent backdrop in place of the default background.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(graphics);
    }




    /**
     * Draws the enable switch, moving its knob a step toward the instance's state each frame. A
     * new instance starts at its current state, so it does not animate on first display.
     */
    private void drawAnimatedSwitch(GuiGraphicsExtractor graphics, F34Config.InstanceConfig inst, int switchX, int switchY) {
        float targetOpen = inst.enabled ? 1f : 0f;
        float anim = switchAnimStates.computeIfAbsent(inst, k -> inst.enabled ? 1f : 0f);
        // `F34Style.approach` moves `anim` toward the target with step 0.25.
        anim = F34Style.approach(anim, targetOpen, 0.25f);
        switchAnimStates.put(inst, anim);

        // Interpolate the track color between the off and on states
        int r = (int)(0x50 + (0x2E - 0x50) * anim);
        // Colour channels are interpolated from grey 0x50 toward green. At `anim` 0.5, red is 0x50
        // + (0x2E - 0x50) * 0.5 = 63.
        int g = (int)(0x50 + (0x7D - 0x50) * anim);
        int b = (int)(0x50 + (0x32 - 0x50) * anim);
        int trackColor = 0xFF000000 | (r << 16) | (g << 8) | b;

        // The knob lightens from 0xD0 grey to white as the switch turns on.
        int knobShade = (int)(0xD0 + (0xFF - 0xD0) * anim);
        int knobColor = 0xFF000000 | (knobShade << 16) | (knobShade << 8) | knobShade;

        int knobTravel = 12;
        // The knob slides 12 units, from the left half to the right half of the 24-wide track.
        int knobX = (int)(knobTravel * anim);

        // The themed renderer draws its own switch from the same state and colours; otherwise flat
        // fills draw the track, knob and a one-pixel black border.
        if (F34Style.themed()) {
            F34FancyRenderer.toggle(graphics, switchX, switchY, 24, 12, anim, trackColor, knobColor);
        } else {
            graphics.fill(switchX, switchY, switchX + 24, switchY + 12, trackColor);
            graphics.fill(switchX + 1 + knobX, switchY + 1, switchX + 11 + knobX, switchY + 11, knobColor);
            graphics.fill(switchX, switchY, switchX + 24, switchY + 1, 0xFF000000);
            graphics.fill(switchX, switchY + 11, switchX + 24, switchY + 12, 0xFF000000);
            graphics.fill(switchX, switchY, switchX + 1, switchY + 12, 0xFF000000);
            graphics.fill(switchX + 23, switchY, switchX + 24, switchY + 12, 0xFF000000);
        }
    }

    /**
     * Draws the second line of a row, clipped to 170x10. While an enchanting table swap runs, it
     * shows the chosen enchantment name instead. Otherwise it shows the button count and active
     * marker, with an add-on icon and name when the instance comes from a loaded add-on.
     */
    private void renderInstanceDetails(GuiGraphicsExtractor graphics, F34Config.InstanceConfig inst, int x, int y) {
        if (inst.icon != null && inst.icon.endsWith("enchanting_table") && System.currentTimeMillis() < transformedUntil.getOrDefault(inst, 0L)) {
            Component enchantment = Component.translatable(enchantmentNames.getOrDefault(inst, "enchantment.minecraft.sharpness"));
            // Names wider than 165 are cut to 162 and given an ellipsis, which stays within the
            // 170 clip.
            String clipped = font.width(enchantment) > 165 ? font.plainSubstrByWidth(enchantment.getString(), 162) + "..." : enchantment.getString();
            graphics.enableScissor(x, y, x + 170, y + 10);
            graphics.text(font, Component.literal(clipped), x, y, 0xFFAA55FF);
            graphics.disableScissor();
            return;
        }
        int color = inst.enabled ? 0xFF4CAF50 : 0xFFAAAAAA;
        // Instances not linked to a loaded add-on show only the button count.
        F34AddonManager.LoadedAddon addon = F34AddonManager.findLoadedAddon(inst.sourceAddonId);
        graphics.enableScissor(x, y, x + 170, y + 10);
        if (addon == null) {
            Component details = Component.translatable("gui.f34.instance.button_count", inst.buttons.size());
            if (inst.enabled) details = details.copy().append(Component.translatable("gui.f34.instance.active"));
            graphics.text(font, details, x, y, color);
            graphics.disableScissor();
            return;
        }

        // Draws the whole 32x32 add-on icon scaled down to 8x8, followed by a 2-unit gap before
        // the text.
        graphics.blit(RenderPipelines.GUI_TEXTURED, addon.icon(), x, y, 0, 0, 8, 8, 32, 32, 32, 32);
        Component details = Component.translatable("gui.f34.instance.addon_badge", addon.name())
                .append(Component.literal(" · "))
                .append(Component.translatable("gui.f34.instance.button_count", inst.buttons.size()))
                .append(inst.enabled ? Component.translatable("gui.f34.instance.active") : Component.empty());
        graphics.text(font, details, x + 10, y, color);
        graphics.disableScissor();
    }

    /**
     * Maps the click into unscaled layout coordinates before hit testing, so row and button
     * positions match what was drawn.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent f34Event, boolean f34DoubleClick) { return f34ClickInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit()), f34DoubleClick); }

    /**
     * Open or close animation scale times the layout fit scale. Input mapping uses this same
     * value, so it must stay in step with rendering.
     */
    private float f34Fit() {
        float grow = f34Grow();
        return grow * F34ResponsiveLayout.scaleForWidgets(width, height, children(), 240, 140);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent f34Event) { return f34ReleaseInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit())); }

    /**
     * Drag deltas are divided by the scale, so `totalDragDistanceY` counts layout units: at scale
     * 0.5, a 2-pixel screen move counts as 4.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent f34Event, double f34DragX, double f34DragY) { float f34Scale = f34Fit(); return f34DragInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Scale), f34DragX / f34Scale, f34DragY / f34Scale); }

    /**
     * Scroll position is mapped like clicks; the wheel amounts are passed through unchanged.
     */
    @Override
    public boolean mouseScrolled(double f34X, double f34Y, double f34ScrollX, double f34ScrollY) { float f34Scale = f34Fit(); return f34ScrollInner(F34ResponsiveLayout.mouseX(f34X, this.width, f34Scale), F34ResponsiveLayout.mouseY(f34Y, this.height, f34Scale), f34ScrollX, f34ScrollY); }
}
