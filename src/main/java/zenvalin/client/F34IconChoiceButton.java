/*
 * Choice button with a 16 px icon at its left and a label beside it. When active, pressing it
 * passes the button itself to the callback. The kind decides the icon: ITEM draws a stack given
 * later through setItem, PLAYER_HEAD draws a fixed sample head, and otherwise the texture is
 * drawn. The background follows the current F34Style mode.
 */
package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class F34IconChoiceButton extends F34WidgetButton {
    public enum IconKind { ITEM, PHOTO, PLAYER_HEAD }

    private final IconKind kind;
    private final Identifier texture;
    private final Consumer<F34IconChoiceButton> onPress;
    private ItemStack item = ItemStack.EMPTY;

    public F34IconChoiceButton(int x, int y, int width, int height, Component message, IconKind kind, Identifier texture, Consumer<F34IconChoiceButton> onPress) {
        super(x, y, width, height, message);
        this.kind = kind;
        this.texture = texture;
        this.onPress = onPress;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // Presses on an inactive button are ignored.
        if (active) onPress.accept(this);
    }

    public void setItem(ItemStack item) {
        // Null is stored as EMPTY so extractContents can call isEmpty without a check.
        this.item = item == null ? ItemStack.EMPTY : item;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // The themed and plain backgrounds use this local hover test on the given mouse position.
        // The vanilla style uses isHovered instead.
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        if (F34Style.vanilla()) F34Style.button(graphics, getX(), getY(), width, height, isHovered() ? 1f : 0f, active);
        else if (F34Style.themed()) F34FancyRenderer.button(graphics, x, y, width, height, hovered, active);
        else
        graphics.fillGradient(x, y, x + width, y + height, 0x00FFFFFF, hovered ? 0xE0FFFFFF : 0xAAFFFFFF);
        int iconX = x + 6;
        // Vertically centres the icon; a 20 px button puts it 2 px below the top.
        int iconY = y + (height - 16) / 2;
        if (kind == IconKind.ITEM && !item.isEmpty()) {
            graphics.item(item, iconX, iconY);
        } else if (kind == IconKind.PLAYER_HEAD) {
            F34PlayerHeadUtil.render2D(graphics, F34PlayerHeadUtil.createIcon("Steve", false), iconX, iconY, 16);
        } else if (texture != null) {
            // PHOTO textures are sampled at the size F34Style.iconSize gives and drawn scaled down
            // to 16 px. Other textures are read as 16×16.
            int sourceSize = kind == IconKind.PHOTO ? F34Style.iconSize(52) : 16;
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, iconX, iconY, 0, 0, 16, 16, sourceSize, sourceSize, sourceSize, sourceSize);
        }
        // Buttons narrower than 120 px move the label 4 px closer to the icon.
        int labelX = x + (width < 120 ? 24 : 28);
        graphics.text(Minecraft.getInstance().font, getMessage(), labelX, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
