/*
 * Shows a picker for choosing an item as the icon for a slot or instance, and writes the chosen
 * item's registry id back to the screen it was opened from. The constructor takes a snapshot of
 * the item registry and builds a fixed list of category tabs plus one tab per non-minecraft
 * namespace. onSearchChanged turns the selected tab and the search text into filteredItems and the
 * row count, which the grid, scrollbar and click hit-tests all read. Every input override first
 * maps the mouse into unscaled layout space using f34Fit, then hands off to an inner handler.
 * Closing is deferred: f34Close only records a target, and f34Grow switches screens once the 140
 * ms shrink animation has finished.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class F34ItemPickerScreen extends Screen {
    /**
     * Receives the chosen id through setIcon and is the screen returned to on cancel, Escape or a
     * successful pick.
     */
    private final Screen parent;
    /**
     * Only forwarded when the parent is an F34InstanceButtonsScreen; the other parent types take
     * just the id.
     */
    private final int slotIndex;
    private EditBox searchBox;
    /**
     * Every registered item except air, in registry iteration order; it is filled once in the
     * constructor and never changed afterwards.
     */
    private final List<Item> allItems;
    /**
     * Replaced as a whole on each filter change; index i is drawn at row i / COLS and column i %
     * COLS.
     */
    private List<Item> filteredItems;

    /**
     * Pixel offset of the grid content. The scroll and drag handlers clamp it to [0, totalHeight -
     * listHeight], and every filter change resets it to 0.
     */
    private double scrollAmount = 0;
    private static final int COLS = 9;
    private static final int SLOT_SIZE = 20;
    /**
     * Top of the grid viewport. Its height is always computed as height - GRID_Y - 35, which
     * leaves room for the cancel button at height - 25.
     */
    private static final int GRID_Y = 55;

    /**
     * Equals ceil(filteredItems.size() / COLS), so 100 items give 12 rows and an empty result
     * gives 0.
     */
    private int rows = 0;
    private boolean isDraggingScrollbar = false;
    /**
     * Cursor y and scroll offset captured when a scrollbar press starts; drag movement is measured
     * against these, not against the previous event.
     */
    private double scrollbarDragStartY = 0;
    private double scrollAmountStart = 0;

    // Tabs / Filters
    public static class PickerTab {
        /**
         * Shown as the tooltip when the tab icon is hovered.
         */
        public final String name;
        public final ItemStack iconStack;
        public final Predicate<Item> filter;

        public PickerTab(String name, ItemStack iconStack, Predicate<Item> filter) {
            this.name = name;
            this.iconStack = iconStack;
            this.filter = filter;
        }
    }

    /**
     * Holds the six fixed tabs first, then the namespace tabs in alphabetical order.
     * selectedTabIdx indexes into this list, and tabPageIndex picks which slice of it is shown in
     * the tab column.
     */
    private final List<PickerTab> tabs = new ArrayList<>();
    private int selectedTabIdx = 0;
    private int tabPageIndex = 0;

    /**
     * Treats an IllegalStateException or NullPointerException from reading components as the
     * component being absent, so the classifiers below return false instead of throwing.
     */
    private static boolean hasComponent(Item item, net.minecraft.core.component.DataComponentType<?> type) {
        try {
            return item.components().has(type);
        } catch (IllegalStateException | NullPointerException unbound) {
            return false;
        }
    }

    /**
     * Matching is by substring of the registry path, so any path containing a word counts. Paths
     * with "bow" count only when they do not also contain "bowl", which keeps out "bowl" itself.
     */
    private static boolean isCombat(Item item) {
        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        return hasComponent(item, net.minecraft.core.component.DataComponents.WEAPON)
                || hasComponent(item, net.minecraft.core.component.DataComponents.EQUIPPABLE)
                || path.contains("sword")
                || (path.contains("bow") && !path.contains("bowl"))
                || path.contains("crossbow")
                || path.contains("shield")
                || path.contains("trident")
                || path.contains("helmet")
                || path.contains("chestplate")
                || path.contains("leggings")
                || path.contains("boots");
    }

    /**
     * The TOOL component counts only for items that are not combat items, but the name checks
     * apply regardless. "axe" also matches "pickaxe" paths.
     */
    private static boolean isTool(Item item) {
        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        return (!isCombat(item) && hasComponent(item, net.minecraft.core.component.DataComponents.TOOL))
                || path.contains("pickaxe")
                || path.contains("shovel")
                || path.contains("axe")
                || path.contains("hoe")
                || path.contains("shears")
                || path.contains("compass")
                || path.contains("spyglass")
                || path.contains("bucket")
                || path.contains("flint_and_steel");
    }

    /**
     * "raw" counts only when the path does not start with "raw_", so "raw_iron" is not food while
     * a path like "beef_raw" would be. The categories can overlap, so one item may appear in
     * several tabs.
     */
    private static boolean isFood(Item item) {
        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        return hasComponent(item, net.minecraft.core.component.DataComponents.FOOD)
                || path.contains("cooked")
                || (path.contains("raw") && !path.startsWith("raw_"))
                || path.contains("apple")
                || path.contains("bread")
                || path.contains("stew")
                || path.contains("soup")
                || path.contains("pie")
                || path.contains("porkchop")
                || path.contains("beef")
                || path.contains("chicken")
                || path.contains("mutton")
                || path.contains("rabbit")
                || path.contains("melon_slice")
                || path.contains("cookie")
                || path.contains("berry")
                || path.contains("berries")
                || path.contains("potato")
                || path.contains("carrot");
    }

    /**
     * Builds the item list and all tabs once. Tabs therefore reflect the registry and the loaded
     * mods as they were when the picker was constructed.
     */
    public F34ItemPickerScreen(Screen parent, int slotIndex) {
        super(Component.translatable("gui.f34.select_icon"));
        this.parent = parent;
        this.slotIndex = slotIndex;

        this.allItems = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR) {
                allItems.add(item);
            }
        }
        // Starts unfiltered; init recomputes it from the search box anyway.
        this.filteredItems = new ArrayList<>(allItems);

        // Build tabs
        tabs.add(new PickerTab(Component.translatable("gui.f34.tab.all").getString(),
                F34ConfigScreen.createVisualStack(Items.COMPASS), item -> true));
        tabs.add(new PickerTab(Component.translatable("gui.f34.tab.blocks").getString(),
                F34ConfigScreen.createVisualStack(Items.STONE), item -> item instanceof BlockItem));
        tabs.add(new PickerTab(Component.translatable("gui.f34.tab.tools").getString(),
                F34ConfigScreen.createVisualStack(Items.DIAMOND_PICKAXE),
                F34ItemPickerScreen::isTool));
        tabs.add(new PickerTab(Component.translatable("gui.f34.tab.combat").getString(),
                F34ConfigScreen.createVisualStack(Items.DIAMOND_SWORD),
                F34ItemPickerScreen::isCombat));
        tabs.add(new PickerTab(Component.translatable("gui.f34.tab.food").getString(),
                F34ConfigScreen.createVisualStack(Items.APPLE),
                F34ItemPickerScreen::isFood));
        // Vanilla items only: a minecraft-namespace item lands here when it is none of block,
        // combat, tool or food.
        tabs.add(new PickerTab(Component.translatable("gui.f34.tab.resources").getString(),
                F34ConfigScreen.createVisualStack(Items.DIAMOND), item -> {
            Identifier key = BuiltInRegistries.ITEM.getKey(item);
            if (!key.getNamespace().equals("minecraft")) {
                return false;
            }
            return !(item instanceof BlockItem) && !isCombat(item) && !isTool(item) && !isFood(item);
        }));

        // Add dynamic tabs for external mods based on namespace
        Set<String> modNamespaces = new TreeSet<>();
        for (Item item : allItems) {
            Identifier key = BuiltInRegistries.ITEM.getKey(item);
            String ns = key.getNamespace();
            if (!ns.equals("minecraft")) {
                modNamespaces.add(ns);
            }
        }
        for (String ns : modNamespaces) {
            // Find a representative item to serve as icon
            Item iconItem = Items.CHEST;
            // Uses the first item of that namespace in registry order as the tab icon.
            for (Item item : allItems) {
                if (BuiltInRegistries.ITEM.getKey(item).getNamespace().equals(ns)) {
                    iconItem = item;
                    break;
                }
            }
            // Use the mod's display name, falling back to the namespace
            String modName = net.minecraftforge.fml.ModList.getModContainerById(ns)
                    .map(mc -> mc.getModInfo().getDisplayName())
                    .orElse(ns);
            
            tabs.add(new PickerTab(
                modName, 
                F34ConfigScreen.createVisualStack(iconItem), 
                item -> BuiltInRegistries.ITEM.getKey(item).getNamespace().equals(ns)
            ));
        }
    }

    /**
     * Runs on open and on every resize. clearWidgets stops the search box and button from being
     * added a second time, and the closing call re-filters with the new box's value and resets the
     * scroll.
     */
    @Override
    protected void init() {
        super.init();
        this.clearWidgets();

        searchBox = new EditBox(this.font, this.width / 2 - 120, 28, 240, 16,
                Component.translatable("gui.f34.search"));
        // Fires on every edit, so filtering happens live as the user types.
        searchBox.setResponder(this::onSearchChanged);
        addRenderableWidget(searchBox);

        // Cancel goes through f34Close so that the close animation plays before returning to the
        // parent.
        addRenderableWidget(new F34CustomButton(this.width / 2 - 50, this.height - 25, 100, 20,
                Component.translatable("gui.f34.cancel"), b -> f34Close(parent)));

        onSearchChanged(searchBox.getValue());
    }

    /**
     * Applies the tab predicate first, then the text query. The query is lowercased and trimmed
     * and matched as a substring of either the full id (such as "minecraft:stone") or the
     * translated name. A blank query keeps everything, and an out-of-range tab index falls back to
     * tab 0.
     */
    private void onSearchChanged(String query) {
        String lower = query.toLowerCase().trim();
        PickerTab currentTab = (selectedTabIdx >= 0 && selectedTabIdx < tabs.size()) ? tabs.get(selectedTabIdx)
                : tabs.get(0);

        this.filteredItems = allItems.stream()
                .filter(item -> currentTab.filter.test(item))
                .filter(item -> {
                    if (lower.isEmpty())
                        return true;
                    String id = BuiltInRegistries.ITEM.getKey(item).toString().toLowerCase();
                    String name = Component.translatable(item.getDescriptionId()).getString().toLowerCase();
                    return id.contains(lower) || name.contains(lower);
                })
                .collect(Collectors.toList());

        this.rows = Mth.positiveCeilDiv(this.filteredItems.size(), COLS);
        // Scroll restarts at the top so the view is never left beyond the end of a shorter list.
        this.scrollAmount = 0;
    }

    /**
     * Consumes the wheel only when the content is taller than the viewport, moving 15 px per unit;
     * positive scrollY scrolls up. For example, with listHeight 210 and totalHeight 420,
     * scrollAmount is clamped to the range 0–210.
     */
    private boolean f34ScrollInner(double mouseX, double mouseY, double scrollX, double scrollY) {
        int listHeight = this.height - GRID_Y - 35;
        int totalHeight = rows * SLOT_SIZE;
        if (totalHeight > listHeight) {
            double scrollSpeed = 15.0;
            scrollAmount = Mth.clamp(scrollAmount - scrollY * scrollSpeed, 0, totalHeight - listHeight);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Event coordinates are already in layout space. Hit tests run in a fixed order (page arrows,
     * tabs, scrollbar, grid cells), and the first hit consumes the click.
     */
    private boolean f34ClickInner(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0) {
            int gridW = COLS * SLOT_SIZE;
            int gridLeft = this.width / 2 - gridW / 2;
            int listHeight = this.height - GRID_Y - 35;
            int totalHeight = rows * SLOT_SIZE;

            // Vertical Tab arrows
            int maxVisibleTabs = Math.max(1, (listHeight - 24) / 25);
            int totalPages = Mth.positiveCeilDiv(tabs.size(), maxVisibleTabs);
            int tabX = gridLeft - 34;
            if (totalPages > 1) {
                int upX = tabX;
                int downX = tabX + 12;
                // These bounds must match the arrow boxes drawn in f34RenderInner.
                int arrowY = 53;
                if (event.x() >= upX && event.x() < upX + 12 && event.y() >= arrowY && event.y() < arrowY + 12) {
                    // A click on an arrow that cannot move is not consumed; it falls through to
                    // the later tests.
                    if (tabPageIndex > 0) {
                        tabPageIndex--;
                        net.minecraft.client.gui.components.AbstractWidget.playButtonClickSound(this.minecraft.getSoundManager());
                        return true;
                    }
                }
                if (event.x() >= downX && event.x() < downX + 12 && event.y() >= arrowY && event.y() < arrowY + 12) {
                    if (tabPageIndex < totalPages - 1) {
                        tabPageIndex++;
                        net.minecraft.client.gui.components.AbstractWidget.playButtonClickSound(this.minecraft.getSoundManager());
                        return true;
                    }
                }
            }

            // Compute visible tabs
            int startTabIdx = tabPageIndex * maxVisibleTabs;
            int endTabIdx = Math.min(tabs.size(), (tabPageIndex + 1) * maxVisibleTabs);

            for (int i = startTabIdx; i < endTabIdx; i++) {
                int localIdx = i - startTabIdx;
                int tabY = GRID_Y + 24 + localIdx * 25;
                if (event.x() >= tabX && event.x() < tabX + 22 && event.y() >= tabY && event.y() < tabY + 22) {
                    selectedTabIdx = i;
                    // Reapplies the filter with the current query for the new tab, which also
                    // resets the scroll.
                    onSearchChanged(searchBox.getValue());
                    return true;
                }
            }

            // Dragging scrollbar
            if (totalHeight > listHeight) {
                int sbX = gridLeft + gridW + 12;
                if (event.x() >= sbX - 2 && event.x() < sbX + 6 && event.y() >= GRID_Y && event.y() < GRID_Y + listHeight) {
                    isDraggingScrollbar = true;
                    scrollbarDragStartY = event.y();
                    scrollAmountStart = scrollAmount;
                    // Thumb length is proportional to how much of the content is visible. With
                    // listHeight 210 and totalHeight 420 it is 105 px; a press at y = 160 gives a
                    // thumbTop of 52.5, and 52.5 / 105 * 210 = 105 scroll.
                    int barHeight = (int)((double)listHeight / totalHeight * listHeight);
                    double thumbTop = event.y() - GRID_Y - barHeight / 2.0;
                    double maxScroll = totalHeight - listHeight;
                    scrollAmount = Mth.clamp((thumbTop / (listHeight - barHeight)) * maxScroll, 0, maxScroll);
                    return true;
                }
            }

            // Clicks on grid slots
            int localCol = (int) ((event.x() - gridLeft) / SLOT_SIZE);
            int localRow = (int) ((event.y() - GRID_Y + scrollAmount) / SLOT_SIZE);

            // Restricting the click to the visible grid keeps cells that are scrolled out or
            // clipped from being picked. The idx check ignores empty cells in a partial last row.
            if (event.x() >= gridLeft && event.x() < gridLeft + gridW 
                    && event.y() >= GRID_Y && event.y() < GRID_Y + listHeight) {
                int idx = localRow * COLS + localCol;
                if (idx >= 0 && idx < filteredItems.size()) {
                    Item item = filteredItems.get(idx);
                    String itemId = BuiltInRegistries.ITEM.getKey(item).toString();
                    // The id is delivered according to the parent's type. Any other parent gets no
                    // id, but the picker still closes.
                    if (parent instanceof F34InstanceButtonsScreen buttonsScreen) {
                        buttonsScreen.setIcon(slotIndex, itemId);
                    } else if (parent instanceof F34EditSlotScreen slotScreen) {
                        slotScreen.setIcon(itemId);
                    } else if (parent instanceof F34EditInstanceScreen instanceScreen) {
                        instanceScreen.setIcon(itemId);
                    }
                    f34Close(parent);
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Moves the scroll relative to the press anchor. One pixel of thumb travel equals maxScroll /
     * (listHeight - barHeight) pixels of content: with 210 / 105 = 2, a 10 px drag scrolls 20.
     */
    private boolean f34DragInner(MouseButtonEvent event, double dragX, double dragY) {
        if (event.button() == 0 && isDraggingScrollbar) {
            int listHeight = this.height - GRID_Y - 35;
            int totalHeight = rows * SLOT_SIZE;
            int barHeight = (int)((double)listHeight / totalHeight * listHeight);
            double maxScroll = totalHeight - listHeight;
            double dy = event.y() - scrollbarDragStartY;
            double moveRatio = maxScroll / (listHeight - barHeight);
            scrollAmount = Mth.clamp(scrollAmountStart + dy * moveRatio, 0, maxScroll);
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    /**
     * Consumes the release only when it ends a scrollbar drag, so other releases still reach the
     * widgets.
     */
    private boolean f34ReleaseInner(MouseButtonEvent event) {
        if (event.button() == 0 && isDraggingScrollbar) {
            isDraggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    // Scale animation on open/close.
    private long f34OpenedAt = System.currentTimeMillis();
    private boolean f34Closing;
    private long f34ClosingAt;
    private Screen f34ClosingTo;

    @Override
    public void added() {
        f34OpenedAt = System.currentTimeMillis();
        super.added();
    }

    @Override
    public void onClose() {
        f34Close(parent);
    }

    /**
     * With animations off, the switch happens at once. Otherwise only the start time and target
     * are recorded, and calls made while already closing are ignored, so the first target is the
     * one used.
     */
    private void f34Close(Screen target) {
        if (this.minecraft == null || !F34Style.animations()) {
            if (this.minecraft != null) {
                this.minecraft.setScreen(target);
            }
            return;
        }
        if (f34Closing) {
            return;
        }
        f34Closing = true;
        f34ClosingAt = System.currentTimeMillis();
        f34ClosingTo = target;
    }

    /**
     * While opening, the scale comes from F34Style.popupScale. While closing, it shrinks as 1 -
     * 0.06t² over 140 ms, reaching 0.94 at the end, and once t hits 1 it switches to the stored
     * target. Because every render and input handler calls f34Fit, the close finishes during one
     * of those calls.
     */
    private float f34Grow() {
        if (!f34Closing) {
            return F34Style.popupScale(f34OpenedAt);
        }
        float t = (System.currentTimeMillis() - f34ClosingAt) / 140.0f;
        if (t >= 1.0f) {
            f34Closing = false;
            if (this.minecraft != null) {
                this.minecraft.setScreen(f34ClosingTo);
            }
            return 1.0f;
        }
        return (1.0f - 0.06f * (t * t));
    }

    /**
     * Draws directly at full scale when no animation or shrink applies. Otherwise it scales about
     * the screen centre and maps the mouse back into layout space so that hover checks match what
     * is drawn.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partial) {
        float f34Scale = f34Fit();
        if (f34Scale >= 1.0f && !f34Closing) {
            f34RenderInner(gfx, mouseX, mouseY, partial);
            return;
        }
        gfx.pose().pushMatrix();
        gfx.pose().translate(this.width / 2.0f, this.height / 2.0f);
        gfx.pose().scale(f34Scale, f34Scale);
        gfx.pose().translate(-this.width / 2.0f, -this.height / 2.0f);
        f34RenderInner(gfx, (int)F34ResponsiveLayout.mouseX(mouseX, this.width, f34Scale), (int)F34ResponsiveLayout.mouseY(mouseY, this.height, f34Scale), partial);
        gfx.pose().popMatrix();
    }

    private static final Identifier ITEM_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/item_background_gui.png");
    private static final Identifier BUTTON_TEXTURE = Identifier.fromNamespaceAndPath("f34", "textures/gui/button_gui.png");

    private void f34RenderInner(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Layout is recomputed with the same formulas as the click and drag handlers; a change to
        // one must be made in all of them.
        int listHeight = this.height - GRID_Y - 35;
        int gridW = COLS * SLOT_SIZE;
        int gridLeft = this.width / 2 - gridW / 2;

        // Title
        guiGraphics.centeredText(this.font, this.title, this.width / 2, 10, 0xFFFFFFFF);



        // Draw panel outer background for the selection grid
        drawNineSlice(guiGraphics, ITEM_BG, gridLeft - 8, GRID_Y - 8, gridW + 16, listHeight + 16, 24, 40, 8);

        // Render active vertical tabs pagination
        int maxVisibleTabs = Math.max(1, (listHeight - 24) / 25);
        int totalPages = Mth.positiveCeilDiv(tabs.size(), maxVisibleTabs);
        int tabX = gridLeft - 34;
        if (totalPages > 1) {
            int upX = tabX;
            int downX = tabX + 13;
            int arrowY = 53;
            boolean canUp = tabPageIndex > 0;
            boolean canDown = tabPageIndex < totalPages - 1;
            boolean hoverUp = canUp && mouseX >= upX && mouseX < upX + 11 && mouseY >= arrowY && mouseY < arrowY + 12;
            boolean hoverDown = canDown && mouseX >= downX && mouseX < downX + 11 && mouseY >= arrowY && mouseY < arrowY + 12;

            // F34Style.button returns false when it drew nothing. In that case the themed renderer
            // draws the arrow, or the nine-slice texture when no theme is active.
            if (!F34Style.button(guiGraphics, upX, arrowY, 11, 12, F34Style.hover("picker-prev", hoverUp), canUp)) {
                if (F34Style.themed()) {
                    F34FancyRenderer.button(guiGraphics, upX, arrowY, 11, 12, hoverUp, canUp);
                } else {
                    drawNineSlice(guiGraphics, BUTTON_TEXTURE, upX, arrowY, 12, 12, 32, 32, 3);
                }
            }
            // Dims a disabled arrow or lightly highlights a hovered one, except when
            // F34Style.clean() is set.
            if (!F34Style.clean()) {
                if (!canUp) {
                    guiGraphics.fill(upX + 1, arrowY + 1, upX + 11, arrowY + 11, 0x60000000);
                } else if (hoverUp) {
                    guiGraphics.fill(upX + 1, arrowY + 1, upX + 11, arrowY + 11, 0x15FFFFFF);
                }
            }
            int upColor = canUp ? (hoverUp ? 0xFFFFFFE0 : 0xFFE0E0E0) : 0xFF505050;
            guiGraphics.centeredText(this.font, Component.literal("<"), upX + 5, arrowY + 2, upColor);

            if (!F34Style.button(guiGraphics, downX, arrowY, 11, 12, F34Style.hover("picker-next", hoverDown), canDown)) {
                if (F34Style.themed()) {
                    F34FancyRenderer.button(guiGraphics, downX, arrowY, 11, 12, hoverDown, canDown);
                } else {
                    drawNineSlice(guiGraphics, BUTTON_TEXTURE, downX, arrowY, 12, 12, 32, 32, 3);
                }
            }
            if (!F34Style.clean()) {
                if (!canDown) {
                    guiGraphics.fill(downX + 1, arrowY + 1, downX + 11, arrowY + 11, 0x60000000);
                } else if (hoverDown) {
                    guiGraphics.fill(downX + 1, arrowY + 1, downX + 11, arrowY + 11, 0x15FFFFFF);
                }
            }
            int downColor = canDown ? (hoverDown ? 0xFFFFFFE0 : 0xFFE0E0E0) : 0xFF505050;
            guiGraphics.centeredText(this.font, Component.literal(">"), downX + 5, arrowY + 2, downColor);

            // The page indicator, for example "2/3", sits under the arrows.
            guiGraphics.centeredText(this.font, Component.literal((tabPageIndex + 1) + "/" + totalPages), tabX + 12, 67, 0xFFAAAAAA);
        }

        // Draw vertical tab icons
        int startTabIdx = tabPageIndex * maxVisibleTabs;
        int endTabIdx = Math.min(tabs.size(), (tabPageIndex + 1) * maxVisibleTabs);

        for (int i = startTabIdx; i < endTabIdx; i++) {
            PickerTab tab = tabs.get(i);
            int localIdx = i - startTabIdx;
            int tabY = GRID_Y + 24 + localIdx * 25;
            boolean isSelected = (i == selectedTabIdx);
            boolean isTabHovered = (mouseX >= tabX && mouseX < tabX + 22 && mouseY >= tabY && mouseY < tabY + 22);

            if (F34Style.themed()) {
                // Uses the style's tile when one is available, then falls back to a fancy button
                // with a white marker strip for the selected tab.
                if (!F34Style.tile(guiGraphics, tabX, tabY, 22, isSelected, F34Style.hover("picker-tab-" + localIdx, isTabHovered))) {
                    F34FancyRenderer.button(guiGraphics, tabX, tabY, 22, 22, isTabHovered || isSelected, true);
                    if (isSelected) {
                        F34FancyRenderer.row(guiGraphics, tabX + 2, tabY + 2, 2, 18, 0xFFFFFFFF);
                    }
                }
            } else if (isSelected) {
                drawNineSlice(guiGraphics, BUTTON_TEXTURE, tabX, tabY, 22, 22, 32, 32, 6);
                guiGraphics.fill(tabX + 1, tabY + 1, tabX + 21, tabY + 21, 0x40FFFFFF);
            } else if (isTabHovered) {
                drawNineSlice(guiGraphics, BUTTON_TEXTURE, tabX, tabY, 22, 22, 32, 32, 6);
                guiGraphics.fill(tabX + 1, tabY + 1, tabX + 21, tabY + 21, 0x15FFFFFF);
            } else {
                drawNineSlice(guiGraphics, BUTTON_TEXTURE, tabX, tabY, 22, 22, 32, 32, 6);
                guiGraphics.fill(tabX + 1, tabY + 1, tabX + 21, tabY + 21, 0x30000000);
            }

            if (!tab.iconStack.isEmpty()) {
                guiGraphics.item(tab.iconStack, tabX + 3, tabY + 3);
            }
            if (isTabHovered) {
                guiGraphics.setTooltipForNextFrame(Component.literal(tab.name), mouseX, mouseY);
            }
        }

        // Clip the item grid to its visible area
        guiGraphics.enableScissor(gridLeft, GRID_Y, gridLeft + gridW, GRID_Y + listHeight);

        // Only rows that overlap the viewport are drawn. Scroll 30 with listHeight 210 gives rows
        // 1 to 12 (startRow 1, endRow 13).
        int startRow = (int) (scrollAmount / SLOT_SIZE);
        int endRow = (int) ((scrollAmount + listHeight) / SLOT_SIZE) + 1;

        Item itemHovered = null;

        for (int r = startRow; r < Math.min(rows, endRow); r++) {
            int y = GRID_Y + r * SLOT_SIZE - (int) scrollAmount;
            for (int c = 0; c < COLS; c++) {
                int idx = r * COLS + c;
                if (idx >= 0 && idx < filteredItems.size()) {
                    int x = gridLeft + c * SLOT_SIZE;
                    Item item = filteredItems.get(idx);

                    // The viewport check keeps the clipped part of a partial row from being
                    // highlighted or showing a tooltip.
                    boolean isCellHovered = mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE
                            && mouseY >= GRID_Y && mouseY < GRID_Y + listHeight;

                    if (isCellHovered) {
                        guiGraphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0x40FFFFFF);
                        itemHovered = item;
                    }

                    ItemStack stack = F34ConfigScreen.createVisualStack(item);
                    if (!stack.isEmpty()) {
                        guiGraphics.item(stack, x + 2, y + 2);
                    }
                }
            }
        }
        guiGraphics.disableScissor();

        // Render scrollbar
        int totalHeight = rows * SLOT_SIZE;
        if (totalHeight > listHeight) {
            int sbX = gridLeft + gridW + 12;
            int sbY = GRID_Y;
            int sbH = listHeight;
            int barHeight = (int)((double)listHeight / totalHeight * listHeight);
            // The thumb position follows the fraction scrolled. Scroll 105 of a 210 maximum with a
            // 105 px thumb puts it 52 px below GRID_Y.
            int barY = sbY + (int)((scrollAmount / (totalHeight - listHeight)) * (listHeight - barHeight));

            guiGraphics.fill(sbX, sbY, sbX + 4, sbY + sbH, 0x40FFFFFF);
            int barCol = isDraggingScrollbar ? 0xFFFFFFFF : 0xAAFFFFFF;
            guiGraphics.fill(sbX, barY, sbX + 4, barY + barHeight, barCol);
        }

        // The tooltip is set after the scissor is disabled, so it is not clipped to the grid.
        if (itemHovered != null) {
            ItemStack tooltipStack = F34ConfigScreen.createVisualStack(itemHovered);
            if (!tooltipStack.isEmpty()) {
                guiGraphics.setTooltipForNextFrame(this.font, tooltipStack, mouseX, mouseY);
            }
        }

        // Draws the added widgets (the search box and the cancel button) over the grid, inside the
        // same scale transform.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    public static void drawNineSlice(GuiGraphicsExtractor guiGraphics,
            Identifier texture,
            int x,
            int y,
            int width,
            int height,
            int textureWidth,
            int textureHeight,
            int cornerSize) {
        F34ConfigScreen.drawNineSlice(guiGraphics, texture, x, y, width, height, textureWidth, textureHeight, cornerSize);
    }

    /**
     * The transparent backdrop is drawn unscaled, before the scale transform; only the inner
     * background hook is scaled.
     */
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(guiGraphics);
        float f34Scale = f34Fit();
        if (f34Scale >= 1.0f && !f34Closing) {
            f34BackgroundInner(guiGraphics, mouseX, mouseY, partialTick);
            return;
        }
        guiGraphics.pose().pushMatrix();
        guiGraphics.pose().translate(this.width / 2.0f, this.height / 2.0f);
        guiGraphics.pose().scale(f34Scale, f34Scale);
        guiGraphics.pose().translate(-this.width / 2.0f, -this.height / 2.0f);
        f34BackgroundInner(guiGraphics, (int)F34ResponsiveLayout.mouseX(mouseX, this.width, f34Scale), (int)F34ResponsiveLayout.mouseY(mouseY, this.height, f34Scale), partialTick);
        guiGraphics.pose().popMatrix();
    }

    private void f34BackgroundInner(GuiGraphicsExtractor g, int mx, int my, float pt) {
    }
    /**
     * Returning false keeps the game running while the picker is open.
     */
    public boolean isPauseScreen() { return false; }

    /**
     * Multiplies the animation scale by the layout scale F34ResponsiveLayout computes from the
     * screen size, the current children and 240 by 140. Calling it can also finish a pending close
     * through f34Grow.
     */
    private float f34Fit() {
        return f34Grow() * F34ResponsiveLayout.scaleForWidgets(this.width, this.height, children(), 240, 140);
    }

    /**
     * All pointer input is mapped with the same scale used for drawing, so the inner hit tests
     * work in layout coordinates.
     */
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
        // Drag deltas are divided by the scale to put them into layout units as well.
        float f34Scale = f34Fit();
        return f34DragInner(F34ResponsiveLayout.mouse(f34Event, this.width, this.height, f34Scale), f34DragX / f34Scale, f34DragY / f34Scale);
    }

    @Override
    public boolean mouseScrolled(double f34X, double f34Y, double f34ScrollX, double f34ScrollY) {
        float f34Scale = f34Fit();
        return f34ScrollInner(F34ResponsiveLayout.mouseX(f34X, this.width, f34Scale), F34ResponsiveLayout.mouseY(f34Y, this.height, f34Scale), f34ScrollX, f34ScrollY);
    }
}
