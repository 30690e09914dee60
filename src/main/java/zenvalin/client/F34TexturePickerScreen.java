/*
 * Lists the texture files reported by F34DynamicTextures with thumbnails, lets the user pick one,
 * passes the chosen name to the callback and returns to the parent screen. The list is re-read
 * every tick; when it changes, the scroll is clamped and the selection is matched again against
 * the name given at construction. Mouse input is mapped through F34ResponsiveLayout with the same
 * f34Fit scale used for drawing, so clicks land where rows and buttons appear on a scaled screen.
 * Every close goes through f34Close, which either switches screens at once or starts a 140 ms
 * shrink that f34Grow finishes.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

public class F34TexturePickerScreen extends Screen {
    private final Screen parent;
    private final Consumer<String> callback;
    /**
     * Never null. After each list change the selection is found again by this name, so a row the
     * user clicked is dropped whenever the list changes.
     */
    private final String currentSelection;
    
    private List<String> fileList = new ArrayList<>();
    /**
     * -1 means nothing is selected; in that case Select closes the screen without calling the
     * callback.
     */
    private int selectedIndex = -1;
    /**
     * Pixels scrolled from the top, kept between 0 and contentHeight - listHeight.
     */
    private double scrollAmount = 0;

    private static final int ROW_H = 26;
    private static final int LIST_W = 220;
    private static final int MAX_LIST_H = 140;
    private static final int LIST_Y = 80;

    /**
     * The list height stays between one row and 140 pixels and leaves 45 pixels below it; a screen
     * height of 240 gives 240 - 80 - 45 = 115, and a height of 100 gives -25, which is raised to
     * 26.
     */
    private int getListHeight() {
        return Math.max(ROW_H, Math.min(MAX_LIST_H, this.height - LIST_Y - 45));
    }

    // Custom GUI elements
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");

    public F34TexturePickerScreen(Screen parent, String currentSelection, Consumer<String> callback) {
        super(Component.translatable("gui.f34.texture_picker.title"));
        this.parent = parent;
        this.currentSelection = currentSelection != null ? currentSelection : "";
        this.callback = callback;
        refreshFileList();
    }

    private void refreshFileList() {
        List<String> newFiles = F34DynamicTextures.getAvailableTextureFiles();
        // Nothing is reset when the list is unchanged, so the user's click selection and scroll
        // survive ticks where no files changed.
        if (!newFiles.equals(this.fileList)) {
            this.fileList = newFiles;
            // Keeps the scroll from pointing past the end of a shorter list; 3 files give 78
            // pixels of content, which is less than a 115-pixel list, so the scroll becomes 0.
            this.scrollAmount = Mth.clamp(this.scrollAmount, 0, Math.max(0, fileList.size() * ROW_H - getListHeight()));
            this.selectedIndex = -1;
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).equals(currentSelection)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Re-reading on every tick shows changes in the available files without reopening the
        // screen.
        refreshFileList();
    }

    @Override
    protected void init() {
        super.init();
        clearWidgets();

        int listX = this.width / 2 - LIST_W / 2;
        int listY = LIST_Y;
        int listHeight = getListHeight();

        // The top buttons sit at y = ROW_H (26); two buttons 105 wide with a 10-pixel gap span the
        // full 220-pixel list width.
        addRenderableWidget(new F34CustomButton(
                listX, ROW_H, 105, 20,
                Component.translatable("gui.f34.texture_picker.open_folder"),
                button -> Util.getPlatform().openFile(F34DynamicTextures.getTexturesDir().toFile())
        ));

        addRenderableWidget(new F34CustomButton(
                listX + 115, ROW_H, 105, 20,
                Component.translatable("gui.f34.texture_picker.default"),
                button -> {
                    // Passes an empty name to the callback.
                    callback.accept("");
                    f34Close(parent);
                }
        ));

        // Select and Cancel sit 15 pixels below the list and are 90 wide, with a 10-pixel gap
        // centred on the middle of the screen.
        addRenderableWidget(new F34CustomButton(
                this.width / 2 - 95, listY + listHeight + 15, 90, 20,
                Component.translatable("gui.f34.texture_picker.select"),
                button -> {
                    // The bounds check covers a selection of -1 and an index beyond a list that
                    // has shrunk.
                    if (selectedIndex >= 0 && selectedIndex < fileList.size()) {
                        callback.accept(fileList.get(selectedIndex));
                    }
                    f34Close(parent);
                }
        ));

        addRenderableWidget(new F34CustomButton(
                this.width / 2 + 5, listY + listHeight + 15, 90, 20,
                Component.translatable("gui.f34.cancel"),
                button -> f34Close(parent)
        ));
    }

    /**
     * Each wheel unit scrolls 12 pixels, and positive scrollY moves toward the top. With 10 rows
     * (260 pixels) and a 115-pixel list, the scroll ranges from 0 to 145; if all rows fit, the
     * event goes to the base screen.
     */
    private boolean f34ScrollInner(double mouseX, double mouseY, double scrollX, double scrollY) {
        int contentHeight = fileList.size() * ROW_H;
        int listHeight = getListHeight();
        if (contentHeight > listHeight) {
            double maxScroll = contentHeight - listHeight;
            scrollAmount = Mth.clamp(scrollAmount - scrollY * 12, 0, maxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private boolean f34ClickInner(MouseButtonEvent event, boolean doubleClick) {
        int listX = this.width / 2 - LIST_W / 2;
        int listY = LIST_Y;
        int listHeight = getListHeight();

        if (event.button() == 0 && event.x() >= listX && event.x() < listX + LIST_W && 
            event.y() >= listY && event.y() < listY + listHeight) {
            
            // The row index comes from the position within the scrolled content; y = 100 with a
            // scroll of 30 gives (20 + 30) / 26 = 1.
            int clickedIndex = (int) ((event.y() - listY + scrollAmount) / ROW_H);
            if (clickedIndex >= 0 && clickedIndex < fileList.size()) {
                selectedIndex = clickedIndex;
                // A double-click on a row confirms it at once, like pressing Select.
                if (doubleClick) {
                    callback.accept(fileList.get(selectedIndex));
                    f34Close(parent);
                }
                return true;
            }
        }
        // Clicks outside the list or below the last row reach the base screen, which routes them
        // to the buttons.
        return super.mouseClicked(event, doubleClick);
    }

    // Closing shrinks the screen softly before the target opens
    private long f34OpenedAt = System.currentTimeMillis();
    /**
     * True from the start of the shrink until the target screen is set.
     */
    private boolean f34Closing;
    private long f34ClosingAt;
    private Screen f34ClosingTo;

    @Override
    public void added() {
        // Restarts the pop-in timer when the screen is shown rather than when it was constructed.
        this.f34OpenedAt = System.currentTimeMillis();
        super.added();
    }

    @Override
    public void onClose() {
        // Escape and other base-screen close requests use the same animated close as the buttons.
        f34Close(parent);
    }

    private void f34Close(Screen target) {
        if (this.minecraft != null && F34Style.animations()) {
            // A second close request during the animation is ignored, so the first target wins.
            if (f34Closing) return;
            this.f34Closing = true;
            this.f34ClosingAt = System.currentTimeMillis();
            this.f34ClosingTo = target;
        } else if (this.minecraft != null) {
            this.minecraft.setScreen(target);
        }
    }

    /**
     * While open, returns the pop-in scale. While closing, it shrinks as 1 - 0.06 * p², where p is
     * the elapsed time over 140 ms; at 70 ms p = 0.5 gives 0.985. The first call after 140 ms,
     * whether from rendering or from input scaling, sets the target screen.
     */
    private float f34Grow() {
        if (!f34Closing) return F34Style.popupScale(f34OpenedAt);
        long elapsed = System.currentTimeMillis() - f34ClosingAt;
        float progress = elapsed / 140F;
        if (progress >= 1F) {
            f34Closing = false;
            if (this.minecraft != null) this.minecraft.setScreen(f34ClosingTo);
            return 1F;
        }
        return 1F - 0.06F * (progress * progress);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The backdrop is drawn before any scaling, so it always covers the whole screen.
        extractTransparentBackground(graphics);
        float f34Scale = f34Fit();
        // At full size and not closing, the matrix work is skipped.
        if (f34Scale >= 1F && !f34Closing) {
            f34RenderInner(graphics, mouseX, mouseY, partialTick);
            return;
        }
        graphics.pose().pushMatrix();
        // Translating to the centre, scaling, then translating back shrinks the content around the
        // screen centre. The mouse is mapped into the same space so hover tests match.
        graphics.pose().translate(this.width / 2F, this.height / 2F);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-this.width / 2F, -this.height / 2F);
        f34RenderInner(graphics,
                (int) F34ResponsiveLayout.mouseX(mouseX, width, f34Scale),
                (int) F34ResponsiveLayout.mouseY(mouseY, height, f34Scale),
                partialTick);
        graphics.pose().popMatrix();
    }

    private void f34RenderInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int listX = this.width / 2 - LIST_W / 2;
        int listY = LIST_Y;
        int listHeight = getListHeight();

        // Title & Description
        graphics.centeredText(this.font, this.title, this.width / 2, 10, 0xFFFFFFFF);
        graphics.centeredText(
                this.font,
                Component.translatable("gui.f34.texture_picker.desc"),
                this.width / 2,
                55,
                0xFFAAAAAA
        );

        // List Background with transparency
        F34Style.notePanel(width, height, listX - 8, listY - 8, LIST_W + 16, listHeight + 16);
        // If F34Style.panel returns false, a nine-slice from GUI_BG is drawn instead. Both use an
        // 8-pixel margin around the list.
        if (!F34Style.panel(graphics, listX - 8, listY - 8, LIST_W + 16, listHeight + 16))
            F34ConfigScreen.drawNineSlice(graphics, GUI_BG, listX - 8, listY - 8, LIST_W + 16, listHeight + 16, 70, 40, 8);

        // Enable Scissor for list
        graphics.enableScissor(listX, listY, listX + LIST_W, listY + listHeight);

        // Render items
        for (int i = 0; i < fileList.size(); i++) {
            int itemY = listY + i * ROW_H - (int) scrollAmount;
            boolean isSelected = i == selectedIndex;
            // Hover also requires the mouse to be inside the list box, so clipped parts of rows
            // never highlight.
            boolean isHovered = mouseX >= listX && mouseX < listX + LIST_W && mouseY >= itemY && mouseY < itemY + ROW_H && mouseY >= listY && mouseY < listY + listHeight;

            int bgColor = 0x20FFFFFF; // Base transparent
            // Selection takes priority over hover.
            if (isSelected) bgColor = 0x60FFFFFF;
            else if (isHovered) bgColor = 0x40FFFFFF;

            // If F34Style.row returns false, a flat fill is drawn, plus a 2-pixel white bar on the
            // left of the selected row.
            if (!F34Style.row(graphics, listX + 1, itemY + 1, LIST_W - 2, ROW_H - 2, isSelected)) {
                graphics.fill(listX, itemY, listX + LIST_W, itemY + ROW_H, bgColor);
                if (isSelected) graphics.fill(listX, itemY, listX + 2, itemY + ROW_H, 0xFFFFFFFF);
            }

            // Thumbnail texture for the file
            String filename = fileList.get(i);
            // A null texture is shown as a grey square of the same size.
            Identifier tex = F34DynamicTextures.getOrCreateTexture(filename);
            int thumbSize = 18;
            int thumbX = listX + 5;
            int thumbY = itemY + (ROW_H - thumbSize) / 2;

            // Small preview
            if (tex != null) {
                graphics.blit(RenderPipelines.GUI_TEXTURED, tex, thumbX, thumbY, 0, 0, thumbSize, thumbSize, thumbSize, thumbSize, thumbSize, thumbSize);
            } else {
                graphics.fill(thumbX, thumbY, thumbX + thumbSize, thumbY + thumbSize, 0xFF555555);
            }

            // The text starts at 28, after the 5-pixel inset, the 18-pixel thumbnail and a 5-pixel
            // gap.
            graphics.text(this.font, Component.literal(filename), listX + 28, itemY + 9, 0xFFFFFFFF);
        }

        graphics.disableScissor();

        // Render scroll bar if needed
        int contentHeight = fileList.size() * ROW_H;
        if (contentHeight > listHeight) {
            int scrollbarX = listX + LIST_W + 6;
            int scrollbarY = listY;
            int scrollbarHeight = listHeight;
            // The thumb length is proportional to the visible fraction; a 115-pixel list over 260
            // pixels of content gives about 50.
            int barHeight = (int) ((double) listHeight / contentHeight * listHeight);
            int maxScroll = contentHeight - listHeight;
            // At the maximum scroll of 145, barY is listY + 65, so the thumb's bottom meets the
            // track's bottom.
            int barY = scrollbarY + (int) (scrollAmount / maxScroll * (listHeight - barHeight));

            graphics.fill(scrollbarX, scrollbarY, scrollbarX + 4, scrollbarY + scrollbarHeight, 0x40FFFFFF);
            graphics.fill(scrollbarX, barY, scrollbarX + 4, barY + barHeight, 0xFFFFFFFF);
        }

        // The widgets are drawn after the list, so the buttons appear on top of it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Combines the animation scale with a layout scale derived from the widgets and a 240x140
     * minimum; drawing and every mouse handler use this one value.
     */
    private float f34Fit() { return f34Grow() * F34ResponsiveLayout.scaleForWidgets(this.width, this.height, this.children(), 240, 140); }

    @Override
    public boolean mouseClicked(MouseButtonEvent f34Event, boolean f34DoubleClick) {
        return f34ClickInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit()), f34DoubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent f34Event) { return f34ReleaseInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit())); }

    @Override
    public boolean mouseDragged(MouseButtonEvent f34Event, double f34DragX, double f34DragY) { float f34Scale = f34Fit(); return f34DragInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Scale), f34DragX / f34Scale, f34DragY / f34Scale); }

    @Override
    public boolean mouseScrolled(double f34X, double f34Y, double f34ScrollX, double f34ScrollY) { float f34Scale = f34Fit(); return f34ScrollInner(F34ResponsiveLayout.mouseX(f34X, width, f34Scale), F34ResponsiveLayout.mouseY(f34Y, height, f34Scale), f34ScrollX, f34ScrollY); }

    private boolean f34ReleaseInner(MouseButtonEvent event) { return super.mouseReleased(event); }

    private boolean f34DragInner(MouseButtonEvent event, double dragX, double dragY) { return super.mouseDragged(event, dragX, dragY); }
}
