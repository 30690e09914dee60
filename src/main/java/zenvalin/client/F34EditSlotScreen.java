/*
 * Edits one button slot's settings on a working copy of its config, and hands the result to the
 * parent screen only when Apply is pressed. Other screens opened from here are given this screen.
 * setIcon, setCommands and setSystemActions write into the copy, and the last two rebuild the
 * widgets through init. The action list keeps command actions before every other type, and each
 * setter preserves the group it does not replace. Drawing and mouse input share one scale factor,
 * which combines an open/close animation with a fit-to-window scale. Closing waits until the
 * shrink animation has finished.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class F34EditSlotScreen extends Screen {
    private final F34InstanceButtonsScreen parent;
    private final int slotIndex;
    /**
     * All edits land on this object. Apply gives the parent a further copy of it rather than this
     * instance.
     */
    private final F34Config.ButtonConfig configCopy;
    /**
     * Item drawn on the icon button. It stays EMPTY for texture files, 2D player heads, empty
     * icons and ids that resolve to no item, since those are drawn in f34RenderInner or not at
     * all.
     */
    private ItemStack previewStack = ItemStack.EMPTY;

    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final Identifier COMMAND_ICON = Identifier.withDefaultNamespace("textures/block/command_block_front.png");
    private static final Identifier COMMAND_LABY_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/command.png");
    private static final Identifier ACCESSIBILITY_ICON = Identifier.withDefaultNamespace("icon/accessibility");

    private static final int PANEL_W = 320;
    private static final int PANEL_H = 220;

    public F34EditSlotScreen(F34InstanceButtonsScreen parent, int slotIndex, F34Config.ButtonConfig currentConfig) {
        super(Component.translatable("gui.f34.edit_title"));
        this.parent = parent;
        this.slotIndex = slotIndex;
        this.configCopy = new F34Config.ButtonConfig(currentConfig);
        this.configCopy.migrateLegacyAction();
        // Guarantees at least one action, so the screen opens with a default "/" command when the
        // slot had none.
        if (configCopy.actions.isEmpty()) {
            configCopy.actions.add(F34Config.ActionConfig.command("/"));
        }
        updatePreview();
    }

    public void setIcon(String iconId) { configCopy.icon = iconId; updatePreview(); }
    public int getSlotIndex() { return slotIndex; }
    public String getIconId() { return configCopy.icon; }

    /**
     * Returns fresh ActionConfig copies of the "command" entries in list order, so callers can
     * edit them without touching configCopy.
     */
    public List<F34Config.ActionConfig> copyCommands() {
        List<F34Config.ActionConfig> copy = new ArrayList<>();
        for (F34Config.ActionConfig action : configCopy.actions) {
            if ("command".equals(action.type)) {
                copy.add(new F34Config.ActionConfig(action));
            }
        }
        return copy;
    }

    /**
     * Same as copyCommands but for every entry whose type is not "command".
     */
    public List<F34Config.ActionConfig> copySystemActions() {
        List<F34Config.ActionConfig> copy = new ArrayList<>();
        for (F34Config.ActionConfig action : configCopy.actions) {
            if (!"command".equals(action.type)) {
                copy.add(new F34Config.ActionConfig(action));
            }
        }
        return copy;
    }

    public void setCommands(List<F34Config.ActionConfig> commands) {
        // System actions are saved before the clear, which would otherwise drop them. For example,
        // [cmd A, sys X] with new [B, C] becomes [B, C, X]. init then refreshes the count labels.
        List<F34Config.ActionConfig> systems = copySystemActions();
        configCopy.actions.clear();
        for (F34Config.ActionConfig action : commands) {
            configCopy.actions.add(new F34Config.ActionConfig(action));
        }
        configCopy.actions.addAll(systems);
        init();
    }

    public void setSystemActions(List<F34Config.ActionConfig> systems) {
        // Mirror of setCommands: existing commands are kept in front and the new system actions
        // are appended after them.
        List<F34Config.ActionConfig> commands = copyCommands();
        configCopy.actions.clear();
        configCopy.actions.addAll(commands);
        for (F34Config.ActionConfig action : systems) {
            configCopy.actions.add(new F34Config.ActionConfig(action));
        }
        init();
    }

    /**
     * A player head gets a stack only when it is 3D. Any other non-empty, non-texture icon is
     * parsed as an id such as "minecraft:stone". An unparseable id or an unknown item, which falls
     * back to AIR, leaves the preview EMPTY.
     */
    private void updatePreview() {
        this.previewStack = ItemStack.EMPTY;
        if (F34PlayerHeadUtil.isPlayerHead(configCopy.icon)) {
            if (F34PlayerHeadUtil.is3D(configCopy.icon)) {
                previewStack = F34PlayerHeadUtil.createStack(configCopy.icon);
            }
        } else if (configCopy.icon != null && !configCopy.icon.isEmpty() && !F34DynamicTextures.isTextureFile(configCopy.icon)) {
            Identifier id = Identifier.tryParse(configCopy.icon);
            if (id != null) {
                Item item = BuiltInRegistries.ITEM.get(id).map(Holder::value).orElse(Items.AIR);
                if (item != Items.AIR) {
                    previewStack = F34ConfigScreen.createVisualStack(item);
                }
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // setCommands and setSystemActions call init directly, so old widgets are removed first to
        // avoid duplicates.
        this.clearWidgets();

        // Layout uses unscaled coordinates centred on the screen; for example, width 480 gives px
        // 80. Scaling is applied only when drawing and when mapping the mouse.
        int px = (this.width - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;

        EditBox nameBox = new EditBox(this.font, px + 30, py + 42, 260, 18, Component.translatable("gui.f34.name"));
        nameBox.setMaxLength(256);
        nameBox.setValue(configCopy.name);
        // Each keystroke writes straight into the copy's name.
        nameBox.setResponder(v -> configCopy.name = v);
        this.addRenderableWidget(nameBox);

        // previewStack is captured when the widget is built, so an icon changed through setIcon
        // appears once init runs again.
        this.addRenderableWidget(new F34CommandModeButton(
            px + 30, py + 78, 26, 24, Component.empty(), previewStack,
            (btn, shift) -> minecraft.setScreen(new F34IconSourceScreen(this))
        ));

        // Both editor buttons show the current count of their group and pass the editor a copied
        // list, not the live one.
        this.addRenderableWidget(new F34NativeIconTextButton(
            px + 30, py + 118, 125, 22, Component.translatable("gui.f34.commands_button", copyCommands().size()),
            COMMAND_ICON, COMMAND_LABY_ICON, false, 16, 64, btn -> minecraft.setScreen(new F34CommandEditorScreen(this, copyCommands()))
        ));

        this.addRenderableWidget(new F34NativeIconTextButton(
            px + 165, py + 118, 125, 22, Component.translatable("gui.f34.actions_button", copySystemActions().size()),
            ACCESSIBILITY_ICON, Identifier.withDefaultNamespace("textures/gui/sprites/icon/accessibility.png"), true, 16, 16, btn -> minecraft.setScreen(new F34ActionEditorScreen(this, copySystemActions()))
        ));

        this.addRenderableWidget(new F34CustomButton(px + 35, py + 174, 110, 20, Component.translatable("gui.f34.apply"), btn -> {
            // Keeps the single legacy action field in step with the list: it gets the first
            // command's value, or "" when there are no commands.
            configCopy.action = configCopy.actions.stream().filter(a -> "command".equals(a.type)).map(a -> a.value).findFirst().orElse("");
            parent.applySlotChanges(slotIndex, new F34Config.ButtonConfig(configCopy));
            f34Close(parent);
        }));

        this.addRenderableWidget(new F34CustomButton(px + PANEL_W - 145, py + 174, 110, 20, Component.translatable("gui.f34.cancel"), btn -> f34Close(parent)));
    }

    /**
     * Set at construction and reset in added(), so the pop-in animation counts from when the
     * screen is shown.
     */
    private long f34OpenedAt = System.currentTimeMillis();

    private boolean f34Closing;

    /**
     * Start time of the shrink animation. f34Grow measures elapsed time from it.
     */
    private long f34ClosingAt;

    /**
     * Screen switched to once the shrink animation completes.
     */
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
        // With animations off, the switch happens at once. Without a client there is nothing to
        // switch.
        if (minecraft == null || !F34Style.animations()) {

            if (minecraft != null) {
                minecraft.setScreen(target);
            }
            return;
        }
        // Repeated close requests during the animation are ignored, so the start time and target
        // are not overwritten.
        if (f34Closing) {
            return;
        }
        f34Closing = true;
        f34ClosingAt = System.currentTimeMillis();
        f34ClosingTo = target;
    }

    /**
     * When closing, t runs from 0 to 1 over 140 ms and the scale is 1 - 0.06·t²; at 70 ms that is
     * 0.985. Once t reaches 1, this call performs the deferred setScreen. The switch therefore
     * happens on the first render or mouse event after 140 ms.
     */
    private float f34Grow() {
        if (!f34Closing) {
            return F34Style.popupScale(f34OpenedAt);
        }
        float t = (System.currentTimeMillis() - f34ClosingAt) / 140f;
        if (t >= 1f) {
            f34Closing = false;
            if (minecraft != null) {
                minecraft.setScreen(f34ClosingTo);
            }
            return 1f;
        }
        return 1f - 0.06f * (t * t);
    }

    private float f34Fit() {
        // Multiplies the animation scale by the scale that fits the panel plus a 20 px margin into
        // the window.
        return f34Grow() * F34ResponsiveLayout.scale(width, height, PANEL_W + 20, PANEL_H + 20);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent f34Event, boolean f34DoubleClick) {
        // Clicks are mapped back into unscaled layout space before the widgets test them, so hit
        // areas match what is drawn.
        return f34MouseClickedInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit()), f34DoubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent f34Event) {
        return f34MouseReleasedInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit()));
    }

    private boolean f34MouseClickedInner(MouseButtonEvent f34Event, boolean f34DoubleClick) {
        return super.mouseClicked(f34Event, f34DoubleClick);
    }

    private boolean f34MouseReleasedInner(MouseButtonEvent f34Event) {
        return super.mouseReleased(f34Event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        float f34Scale = f34Fit();
        // Any factor of 1 or more is drawn at normal size with no matrix. During closing the
        // matrix path is always taken.
        boolean unscaled = f34Scale >= 1f && !f34Closing;
        if (unscaled) {
            f34RenderInner(graphics, mouseX, mouseY, partialTick);
            return;
        }
        graphics.pose().pushMatrix();
        // Translating to the centre, scaling, then translating back scales the whole panel about
        // the screen centre.
        graphics.pose().translate(width / 2f, height / 2f);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-width / 2f, -height / 2f);
        // Mouse coordinates are converted the same way as clicks, so hover highlighting lines up
        // with the scaled widgets.
        f34RenderInner(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, width, f34Scale), (int) F34ResponsiveLayout.mouseY(mouseY, height, f34Scale), partialTick);
        graphics.pose().popMatrix();
    }

    private void f34RenderInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int px = (this.width - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;

        graphics.centeredText(font, title, this.width / 2, py + 13, 0xFFFFFFFF);
        graphics.text(font, Component.translatable("gui.f34.name"), px + 30, py + 31, 0xFFA0A0A0);
        graphics.text(font, Component.translatable("gui.f34.icon_label").append(Component.literal(configCopy.icon != null ? configCopy.icon : "")), px + 30, py + 68, 0xFFA0A0A0);

        // Texture files and 2D heads have no preview stack, so they are drawn here at the icon
        // button's position as a 16×16 image.
        if (F34DynamicTextures.isTextureFile(configCopy.icon)) {
            Identifier texture = F34DynamicTextures.getOrCreateTexture(configCopy.icon);

            if (texture != null) graphics.blit(RenderPipelines.GUI_TEXTURED, texture, px + 35, py + 82, 0.0F, 0.0F, 16, 16, 16, 16);
        } else if (F34PlayerHeadUtil.isPlayerHead(configCopy.icon)) {
            if (!F34PlayerHeadUtil.is3D(configCopy.icon)) {
                F34PlayerHeadUtil.render2D(graphics, configCopy.icon, px + 35, py + 82, 16);
            }
        }

        // Widgets are drawn after the labels so they sit on top.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The dimmed backdrop is drawn before any scaling, so it always covers the whole window.
        extractTransparentBackground(graphics);
        float f34Scale = f34Fit();
        if (f34Scale >= 1f && !f34Closing) {
            f34BackgroundInner(graphics, mouseX, mouseY, partialTick);
            return;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(width / 2f, height / 2f);
        graphics.pose().scale(f34Scale, f34Scale);
        graphics.pose().translate(-width / 2f, -height / 2f);
        f34BackgroundInner(graphics, mouseX, mouseY, partialTick);
        graphics.pose().popMatrix();
    }

    private void f34BackgroundInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int px = (this.width - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;
        F34Style.notePanel(width, height, px, py, PANEL_W, PANEL_H);
        // F34Style.panel returns false when it draws nothing. In that case the nine-slice texture
        // is used instead.
        if (!F34Style.panel(graphics, px, py, PANEL_W, PANEL_H)) {
            F34ConfigScreen.drawNineSlice(graphics, GUI_BG, px, py, PANEL_W, PANEL_H, 70, 40, 8);
        }
    }
    /**
     * Returning false keeps a single-player world running while this screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
