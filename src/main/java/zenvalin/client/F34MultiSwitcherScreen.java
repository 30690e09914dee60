/*
 * Shows one game-mode-switcher style panel for each enabled configured instance that has buttons,
 * and runs the selected button's actions. Every panel is drawn with its own offset, rotation and
 * scale, and localMouse undoes that transform so hit tests work in the panel's untransformed
 * layout. activePanel is updated by hovering and clicking. Pressing the game-mode switch key
 * cycles that panel's selection, and releasing the debug modifier key runs the selection and
 * closes the screen, as does a left click on a slot. In one display mode the slots are paged four
 * at a time.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.GameNarrator;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class F34MultiSwitcherScreen extends Screen {
    private static final Identifier VANILLA = Identifier.withDefaultNamespace("textures/gui/container/gamemode_switcher.png");
    private static final Identifier SLOT = Identifier.withDefaultNamespace("gamemode_switcher/slot");
    private static final Identifier SELECTED = Identifier.withDefaultNamespace("gamemode_switcher/selection");
    /**
     * Holds panels in config order. Later panels are drawn on top and are hit-tested first on
     * click.
     */
    private final List<Panel> panels = new ArrayList<>();
    /**
     * Can point past the list; the key handlers clamp it before use.
     */
    private int activePanel;

    public F34MultiSwitcherScreen() {
        super(GameNarrator.NO_TITLE);
        // Reloads the configuration each time the switcher opens, so edits take effect the next
        // time it appears.
        F34Config.load();
        for (F34Config.InstanceConfig config : F34Config.instance.instances) {
            if (config.enabled && !config.buttons.isEmpty()) panels.add(new Panel(config));
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        for (int i = 0; i < panels.size(); i++) {
            Panel panel = panels.get(i);
            LocalMouse m = localMouse(panel.config, mx, my);
            // When panels overlap, the last one under the mouse becomes active, which matches the
            // one drawn on top.
            if (panel.contains(m.x, m.y)) activePanel = i;
            panel.render(g, m.x, m.y, i == activePanel);
        }
        super.extractRenderState(g, mx, my, delta);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Walks backwards so the topmost panel takes the click.
        for (int i = panels.size() - 1; i >= 0; i--) {
            Panel panel = panels.get(i);
            LocalMouse m = localMouse(panel.config, event.x(), event.y());
            int slot = panel.slotAt(m.x, m.y);
            if (slot >= 0) {
                activePanel = i;
                panel.selected = slot;
                // Only the left button (0) runs the slot and closes. Other buttons only select it
                // and still consume the click.
                if (event.button() == 0) {
                    panel.execute();
                    minecraft.setScreen(null);
                }
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (minecraft.options.keyDebugSwitchGameMode.matches(event) && !panels.isEmpty()) {
            // The clamp keeps the index inside the list if activePanel is larger.
            Panel panel = panels.get(Mth.clamp(activePanel, 0, panels.size() - 1));
            panel.advance();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        if (minecraft.options.keyDebugModifier.matches(event) && !panels.isEmpty()) {
            // The actions run on release of the modifier key, so holding the modifier and tapping
            // the switch key cycles the selection before it is committed.
            panels.get(Mth.clamp(activePanel, 0, panels.size() - 1)).execute();
            minecraft.setScreen(null);
            return true;
        }
        return super.keyReleased(event);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // Maps screen mouse coordinates back through the panel's offset, rotation and scale.
    private LocalMouse localMouse(F34Config.InstanceConfig cfg, double mx, double my) {
        double cx = width / 2.0 + cfg.windowOffsetX;
        // The 18.5 offset matches the pivot used in Panel.render, so this inverse lines up exactly
        // with the drawn transform.
        double cy = height / 2.0 - 18.5 + cfg.windowOffsetY;
        double dx = mx - cx;
        double dy = my - cy;
        // The mouse is rotated by the negative angle. With rotation 90 and scale 1, a point 10
        // right of the pivot (dx=10, dy=0) becomes rx=0, ry=-10, the spot 10 above the pivot that
        // rendering turns to the right.
        double a = Math.toRadians(-cfg.windowRotation);
        double rx = dx * Math.cos(a) - dy * Math.sin(a);
        double ry = dx * Math.sin(a) + dy * Math.cos(a);
        // The same 0.2 floor as rendering keeps the division from blowing up on zero or tiny
        // scales.
        float scale = Math.max(0.2f, cfg.windowScale);
        return new LocalMouse(width / 2.0 + rx / scale, height / 2.0 - 18.5 + ry / scale);
    }

    private record LocalMouse(double x, double y) {}

    private final class Panel {
        final F34Config.InstanceConfig config;
        /**
         * One entry per configured button. The constructor only admits configs with buttons, so
         * the list is never empty and the modulo in advance is safe.
         */
        final List<Entry> entries = new ArrayList<>();
        int selected;
        int previous;
        long animationStart = System.currentTimeMillis();
        long pageChangeStart;

        Panel(F34Config.InstanceConfig config) {
            this.config = config;
            for (F34Config.ButtonConfig button : config.buttons) entries.add(new Entry(button));
        }

        int firstVisible() {
            // In mode 1 the first index is rounded down to a multiple of 4: selected 6 gives 4. In
            // other modes every slot is shown from 0.
            return F34Config.instance.switcherDisplayMode == 1 ? selected / 4 * 4 : 0;
        }

        int visibleCount() {
            // With 6 entries in mode 1 and selected on the second page, this gives min(4, 6 - 4) =
            // 2.
            return Math.min(F34Config.instance.switcherDisplayMode == 1 ? 4 : entries.size(), entries.size() - firstVisible());
        }

        int boxWidth() {
            // Each slot takes 31 px. The width has a floor of 125, so 4 slots give 125 and 5 slots
            // give 156.
            return Math.max(125, visibleCount() * 31 + 1);
        }

        int x() {
            return width / 2 - boxWidth() / 2;
        }

        int y() {
            return height / 2 - 58;
        }

        boolean contains(double mx, double my) {
            // The panel is 75 tall, which matches the background drawn in drawPanel.
            return mx >= x() && mx < x() + boxWidth() && my >= y() && my < y() + 75;
        }

        /**
         * Returns the absolute entry index, not the position on the page. It gives -1 when the
         * point misses every 26×26 slot, including the 5 px gaps.
         */
        int slotAt(double mx, double my) {
            int first = firstVisible();
            for (int i = 0; i < visibleCount(); i++) {
                // The slot row is count·31 - 5 wide and centred, the same arithmetic drawPanel
                // uses.
                int sx = width / 2 - (visibleCount() * 31 - 5) / 2 + i * 31;
                if (mx >= sx && mx < sx + 26 && my >= y() + 27 && my < y() + 53) return first + i;
            }
            return -1;
        }

        void advance() {
            previous = selected;
            int oldPage = firstVisible();
            // Wraps from the last entry back to 0.
            selected = (selected + 1) % entries.size();
            animationStart = System.currentTimeMillis();
            // pageChangeStart is only reset when the page changes, which restarts the icon pop-in.
            if (oldPage != firstVisible()) {
                pageChangeStart = animationStart;
            }
        }

        void execute() {
            Entry entry = entries.get(selected);
            // Without the needed permission nothing runs, but the callers still close the screen.
            if (entry.requiresOp && !F34CommandPermissions.hasOperatorPermission(minecraft)) return;
            // The key joins the instance name and the selected slot.
            F34ActionExecutor.start("instance:" + config.name + ":slot:" + selected, entry.actions);
        }

        void render(GuiGraphicsExtractor g, double mx, double my, boolean active) {
            int hovered = slotAt(mx, my);
            // Hover only moves the selection on the active panel, so an inactive panel keeps its
            // selection.
            if (active && hovered >= 0 && hovered != selected) {
                previous = selected;
                selected = hovered;
                animationStart = System.currentTimeMillis();
            }
            float cx = width / 2f;
            float cy = height / 2f - 18.5f;
            g.pose().pushMatrix();
            // The transform is applied offset first, then rotation and scale about the unoffset
            // pivot. localMouse reverses these steps.
            g.pose().translate(config.windowOffsetX, config.windowOffsetY);
            g.pose().translate(cx, cy);
            g.pose().rotate((float) Math.toRadians(config.windowRotation));
            g.pose().scale(Math.max(0.2f, config.windowScale), Math.max(0.2f, config.windowScale));
            g.pose().translate(-cx, -cy);
            drawPanel(g, active);
            g.pose().popMatrix();
        }

        void drawPanel(GuiGraphicsExtractor g, boolean active) {
            int bx = x();
            int by = y();
            int bw = boxWidth();
            Identifier body = texture(config.windowBodyBg);
            // A custom body texture is stretched to the full box. Otherwise the vanilla background
            // is drawn as a fixed 10 px left edge, a 105 px middle strip stretched to bw - 20, and
            // a 10 px right edge taken from u=115.
            if (body != null) g.blit(RenderPipelines.GUI_TEXTURED, body, bx, by, 0, 0, bw, 75, bw, 75);
            else {
                g.blit(RenderPipelines.GUI_TEXTURED, VANILLA, bx, by, 0, 0, 10, 75, 128, 128);
                g.blit(RenderPipelines.GUI_TEXTURED, VANILLA, bx + 10, by, 10, 0, bw - 20, 75, 105, 75, 128, 128);
                g.blit(RenderPipelines.GUI_TEXTURED, VANILLA, bx + bw - 10, by, 115, 0, 10, 75, 128, 128);
            }
            Identifier header = texture(config.windowHeaderBg);
            if (header != null) g.blit(RenderPipelines.GUI_TEXTURED, header, bx, by, 0, 0, bw, 28, bw, 28);
            // Inactive panels draw their name in grey.
            g.centeredText(font, Component.literal(config.name), width / 2, by + 7, active ? -1 : 0xFFBBBBBB);
            int first = firstVisible();
            int count = visibleCount();
            int vw = count * 31 - 5;
            for (int i = 0; i < count; i++) {
                int index = first + i;
                int sx = width / 2 - vw / 2 + i * 31;
                int sy = by + 27;
                // A custom slot texture replaces both the frame and the selection highlight. The
                // vanilla fallback draws the selection sprite over the slot sprite.
                Identifier slot = texture(index == selected ? config.windowSelectedBg : config.windowButtonBg);
                if (slot != null) g.blit(RenderPipelines.GUI_TEXTURED, slot, sx, sy, 0, 0, 26, 26, 26, 26);
                else {
                    g.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT, sx, sy, 26, 26);
                    if (index == selected) g.blitSprite(RenderPipelines.GUI_TEXTURED, SELECTED, sx, sy, 26, 26);
                }
                // Icons grow from 0 to full size over 180 ms after a page change, scaled about the
                // slot centre (sx + 13). If the page has never changed, they stay at 1.
                float pop = pageChangeStart == 0L ? 1.0f : Mth.clamp((System.currentTimeMillis() - pageChangeStart) / 180.0f, 0.0f, 1.0f);
                g.pose().pushMatrix();
                g.pose().translate(sx + 13, sy + 13);
                g.pose().scale(pop, pop);
                g.pose().translate(-sx - 13, -sy - 13);
                entries.get(index).draw(g, sx + 5, sy + 5);
                g.pose().popMatrix();
            }
            // A blank bottom text falls back to an aqua "F3".
            Component bottom = F34Config.instance.switcherBottomText.isBlank()
                    ? Component.literal("F3").withStyle(ChatFormatting.AQUA)
                    : F34TextFormatting.parse(F34Config.instance.switcherBottomText);
            g.centeredText(font, bottom, width / 2, by + 59, -1);
        }

        Identifier texture(String path) {
            // Null or blank paths give null, which makes the callers use the vanilla graphics.
            return path == null || path.isBlank() ? null : F34DynamicTextures.getOrCreateTexture(path);
        }
    }

    private final class Entry {
        final F34Config.ButtonConfig config;
        final ItemStack stack;
        final boolean requiresOp;
        final List<F34Config.ActionConfig> actions;

        Entry(F34Config.ButtonConfig config) {
            this.config = config;
            // Migration runs before the actions are read, so actions and requiresOp reflect the
            // migrated config.
            config.migrateLegacyAction();
            actions = config.actions;
            requiresOp = F34CommandPermissions.requiresOperator(actions);
            Identifier id = Identifier.tryParse(config.icon);
            // An unparseable icon gives an empty stack, and an unknown item id gives air.
            stack = id == null ? ItemStack.EMPTY : F34ConfigScreen.createVisualStack(BuiltInRegistries.ITEM.get(id).map(Holder::value).orElse(Items.AIR));
        }

        void draw(GuiGraphicsExtractor g, int x, int y) {
            // An icon naming a texture file takes precedence over the item stack.
            if (F34DynamicTextures.isTextureFile(config.icon)) {
                Identifier texture = F34DynamicTextures.getOrCreateTexture(config.icon);
                if (texture != null) g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0, 0, 16, 16, 16, 16);
            } else if (!stack.isEmpty()) g.item(stack, x, y);
        }
    }
}
