/*
 * Popup screen that edits a working list of a slot's actions. Rows are paged five at a time with a
 * delete button each, a top button opens the action type list screen with this screen as its
 * parent, and addActionType appends a new entry. Apply hands the list to the parent edit screen,
 * while Cancel leaves it unchanged. Widgets are rebuilt through init whenever the list or scroll
 * offset changes. Drawing, background and mouse input share one scale, combining an open/close pop
 * animation with a fit-to-window factor, so drawn positions and hit tests stay aligned.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;

import zenvalin.F34;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class F34ActionEditorScreen extends Screen {
    private final F34EditSlotScreen parent;
    /**
     * Filled from the source in the constructor, so additions and deletions here leave the source
     * list untouched until Apply.
     */
    private final List<F34Config.ActionConfig> actions = new ArrayList<>();
    /**
     * Index of the top visible row; scrolling, adding and deleting keep it between 0 and size
     * minus VISIBLE_ROWS.
     */
    private int firstVisible;

    private static final int PANEL_W = 380;
    private static final int PANEL_H = 310;
    private static final int VISIBLE_ROWS = 5;
    private static final int ROW_H = 38;

    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath(F34.MOD_ID, "textures/gui/gui.png");
    private static final Identifier DELETE_ICON = Identifier.fromNamespaceAndPath(F34.MOD_ID, "textures/gui/delete.png");

    public F34ActionEditorScreen(F34EditSlotScreen parent, List<F34Config.ActionConfig> source) {
        super(Component.translatable("gui.f34.actions_title"));
        this.parent = parent;
        for (F34Config.ActionConfig action : source) {
            actions.add(new F34Config.ActionConfig(action));
        }
    }

    /**
     * New entries start with an empty value rather than null.
     */
    private F34Config.ActionConfig create(String type) {
        F34Config.ActionConfig action = new F34Config.ActionConfig();
        action.type = type;
        action.value = "";
        return action;
    }

    void addActionType(String type) {
        actions.add(create(type));
        // Scrolls so the new last row is visible: with 8 actions, firstVisible becomes 3 and rows
        // 3 to 7 show.
        firstVisible = Math.max(0, actions.size() - VISIBLE_ROWS);
    }

    @Override
    protected void init() {
        super.init();
        // init runs again after every delete and scroll, so old widgets are cleared first to avoid
        // duplicate buttons.
        clearWidgets();
        int w = PANEL_W;
        int h = PANEL_H;
        int x = (width - w) / 2;
        int y = (height - h) / 2;

        addRenderableWidget(new F34CustomButton(
                x + 25, y + 38, w - 50, 22,
                Component.translatable("gui.f34.action.open_list"),
                button -> minecraft.setScreen(new F34ActionTypeListScreen(this))
        ));

        // Only rows in the visible window get delete buttons; with 7 actions and firstVisible 2,
        // rows 2 to 6 are built.
        int end = Math.min(actions.size(), firstVisible + VISIBLE_ROWS);
        for (int i = firstVisible; i < end; i++) {
            int rowY = y + 70 + (i - firstVisible) * ROW_H;
            // Effectively final copy of the loop index for the lambda.
            int idx = i;
            F34TextureIconButton delete = new F34TextureIconButton(
                    x + w - 51, rowY + 7, 24, 24, F34Style.icon(DELETE_ICON, "delete"),
                    button -> {
                        // The captured index stays valid because init rebuilds every delete button
                        // right after the removal.
                        actions.remove(idx);
                        // Pulls the offset back when the list shrinks: with 6 actions at offset 1,
                        // a delete leaves 5, the maximum offset becomes 0, and firstVisible
                        // becomes 0.
                        firstVisible = Math.min(firstVisible, Math.max(0, actions.size() - VISIBLE_ROWS));
                        init();
                    }
            );
            addRenderableWidget(delete);
        }

        addRenderableWidget(new F34CustomButton(x + 70, y + 278, 110, 20, Component.translatable("gui.f34.apply"),
                button -> { parent.setSystemActions(actions); f34Close(parent); }));
        addRenderableWidget(new F34CustomButton(x + 200, y + 278, 110, 20, Component.translatable("gui.f34.cancel"),
                button -> f34Close(parent)));
    }

    /**
     * Drives the pop-in scale; reset in added so timing starts when the screen is shown, not when
     * it is constructed.
     */
    private long f34OpenedAt = System.currentTimeMillis();
    /**
     * While set, f34Grow shrinks the panel and switches to f34ClosingTo once 140 ms have passed.
     */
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

    private void f34Close(Screen target) {
        // With no client or with animations off, the screen switches immediately.
        if (minecraft == null || !F34Style.animations()) {
            if (minecraft != null) minecraft.setScreen(target);
            return;
        }
        // Repeated close requests are ignored, so the first target and start time stay in effect.
        if (f34Closing) return;
        f34Closing = true;
        f34ClosingAt = System.currentTimeMillis();
        f34ClosingTo = target;
    }

    private float f34Grow() {
        if (!f34Closing) return F34Style.popupScale(f34OpenedAt);
        // t runs from 0 to 1 over 140 ms and the scale eases from 1 down to 0.94; at 70 ms t is
        // 0.5 and the scale is 0.985.
        float t = (System.currentTimeMillis() - f34ClosingAt) / 140.0F;
        // The screen change happens here, during drawing, once the close time has elapsed.
        if (t >= 1.0F) {
            f34Closing = false;
            if (minecraft != null) minecraft.setScreen(f34ClosingTo);
            return 1.0F;
        }
        return 1.0F - 0.06F * (t * t);
    }

    private float f34Fit() {
        // The fit factor allows a 20-pixel margin around the panel and is multiplied by the
        // animation scale.
        return f34Grow() * F34ResponsiveLayout.scale(width, height, PANEL_W + 20, PANEL_H + 20);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        float f34Scale = f34Fit();
        // At full size with no close running, drawing skips the transform.
        if (f34Scale >= 1.0F && !f34Closing) {
            f34RenderInner(graphics, mouseX, mouseY, partialTick);
            return;
        }
        // Scales about the screen centre: translate to the centre, scale, then translate back.
        graphics.pose().pushMatrix();
        graphics.pose().translate(width / 2.0F, height / 2.0F);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-width / 2.0F, -height / 2.0F);
        // Mouse coordinates go through the layout helpers with the same scale and centre as the
        // drawing, so hover matches what is shown.
        f34RenderInner(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, width, f34Scale), (int) F34ResponsiveLayout.mouseY(mouseY, height, f34Scale), partialTick);
        graphics.pose().popMatrix();
    }

    private void f34RenderInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)  {
        // Row positions must match those in init so labels line up with their delete buttons.
        int x = (width - PANEL_W) / 2;
        int y = (height - PANEL_H) / 2;
        graphics.centeredText(font, title, width / 2, y + 13, 0xFFFFFFFF);

        int end = Math.min(actions.size(), firstVisible + VISIBLE_ROWS);
        for (int i = firstVisible; i < end; i++) {
            int rowY = y + 70 + (i - firstVisible) * ROW_H;
            F34Config.ActionConfig action = actions.get(i);
            F34ActionRegistry.ActionType type = F34ActionRegistry.get(action.type);
            // A type id missing from the registry is shown as raw text.
            Component name = type != null ? type.name() : Component.literal(action.type);
            graphics.fill(x + 25, rowY, x + PANEL_W - 25, rowY + ROW_H - 2, 0x20000000);
            // Add-on rows draw the name higher (offset 6 instead of 15) to leave room for the
            // badge line below it.
            graphics.text(font, name, x + 34, rowY + (type != null && type.addonId() != null ? 6 : 15), 0xFFFFFFFF);
            if (type != null && type.addonId() != null) {
                F34AddonManager.LoadedAddon addon = F34AddonManager.findLoadedAddon(type.addonId());
                if (addon != null) {
                    graphics.blit(RenderPipelines.GUI_TEXTURED, addon.icon(), x + 34, rowY + 21, 0.0F, 0.0F, 9, 9, 32, 32, 32, 32);
                    graphics.text(font, Component.translatable("gui.f34.action.addon_badge", addon.name()), x + 46, rowY + 22, 0xFFAAAAAA);
                }
            }
        }

        // Widgets are drawn after the row fills, so delete buttons sit on top.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int max = Math.max(0, actions.size() - VISIBLE_ROWS);
        // Each wheel step moves one row, and a negative scrollY scrolls down; with 9 actions the
        // offset is clamped to 0..4.
        firstVisible = Math.max(0, Math.min(max, firstVisible + (scrollY < 0 ? 1 : -1)));
        // Rebuilds delete buttons for the newly visible rows.
        init();
        return true;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The dimming is drawn outside the transform so it covers the whole screen at any scale.
        extractTransparentBackground(graphics);
        float f34Scale = f34Fit();
        if (f34Scale >= 1.0F && !f34Closing) {
            f34BackgroundInner(graphics, mouseX, mouseY, partialTick);
            return;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(width / 2.0F, height / 2.0F);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-width / 2.0F, -height / 2.0F);
        f34BackgroundInner(graphics, mouseX, mouseY, partialTick);
        graphics.pose().popMatrix();
    }

    private void f34BackgroundInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int w = PANEL_W;
        int h = PANEL_H;
        // Falls back to a nine-slice of the bundled texture when F34Style.panel returns false.
        F34Style.notePanel(width, height, (width - w) / 2, (height - h) / 2, w, h);
        if (!F34Style.panel(graphics, (width - w) / 2, (height - h) / 2, w, h)) {
            F34ConfigScreen.drawNineSlice(graphics, GUI_BG, (width - w) / 2, (height - h) / 2, w, h, 70, 40, 8);
        }
    }

    private float responsiveScale() {
        return F34ResponsiveLayout.scale(width, height, PANEL_W, PANEL_H);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Clicks are mapped with the same fit scale as drawing so they land on the scaled buttons.
        return super.mouseClicked(F34ResponsiveLayout.mouse(event, width, height, f34Fit()), doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return super.mouseReleased(F34ResponsiveLayout.mouse(event, width, height, f34Fit()));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
