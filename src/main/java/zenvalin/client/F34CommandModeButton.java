/*
 * A 16 pixel icon button with a text label that hands each press, together with whether Shift was
 * held, to a handler. The constructors pick one of two icon modes: an item stack, or a texture or
 * sprite identified by an `Identifier`. Drawing runs in a fixed order: background, then icon, then
 * label. The background depends on the active style and the gradient flag. The icon is centred
 * when the label is empty and otherwise sits at the left edge.
 */
package zenvalin.client;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class F34CommandModeButton extends F34WidgetButton {
    private final ItemStack icon;
    private final Identifier flatIcon;
    private final boolean spriteIcon;
    private final int textureWidth;
    private final int textureHeight;
    private final boolean gradientBackground;
    private final BiConsumer<F34CommandModeButton, Boolean> handler;

    /**
     * Item-icon mode: `flatIcon` is null, so drawing falls through to the item branch, and the
     * unused texture size stays at 16.
     */
    public F34CommandModeButton(int x, int y, int width, int height, Component message, ItemStack icon, BiConsumer<F34CommandModeButton, Boolean> handler) {
        super(x, y, width, height, message);
        this.icon = icon;
        this.flatIcon = null;
        this.spriteIcon = false;
        this.textureWidth = 16;
        this.textureHeight = 16;
        this.gradientBackground = false;
        this.handler = handler;
    }

    public F34CommandModeButton(int x, int y, int width, int height, Component message, Identifier flatIcon, boolean spriteIcon, BiConsumer<F34CommandModeButton, Boolean> handler) {
        this(x, y, width, height, message, flatIcon, spriteIcon, 16, 16, false, handler);
    }

    /**
     * Texture mode: the icon is `ItemStack.EMPTY`, so only the `flatIcon` branch can draw
     * anything. `textureWidth` and `textureHeight` give the full size of a non-sprite texture, of
     * which the top-left 16 by 16 region is drawn.
     */
    public F34CommandModeButton(int x, int y, int width, int height, Component message, Identifier flatIcon, boolean spriteIcon, int textureWidth, int textureHeight, boolean gradientBackground, BiConsumer<F34CommandModeButton, Boolean> handler) {
        super(x, y, width, height, message);
        this.icon = ItemStack.EMPTY;
        this.flatIcon = flatIcon;
        this.spriteIcon = spriteIcon;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.gradientBackground = gradientBackground;
        this.handler = handler;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // Shift state is read from the press input itself, so the handler can treat shift-click
        // differently without polling the keyboard.
        this.handler.accept(this, input.hasShiftDown());
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // Hover is tested against the raw bounds with an exclusive right and bottom edge, so a
        // 20-wide button at x 10 counts as hovered for mouseX 10 through 29.
        boolean hovered = mouseX >= getX() && mouseY >= getY()
                && mouseX < getX() + width && mouseY < getY() + height;
        // The gradient flag wins over plain hover. The themed renderer is used only for gradient
        // buttons, and non-gradient buttons get a flat translucent highlight only while hovered.
        if (F34Style.themed() && gradientBackground) {
            F34FancyRenderer.button(context, getX(), getY(), width, height, hovered, active);
        } else if (gradientBackground) {
            // The gradient starts from 0xffffff, which has zero alpha, so the top is transparent
            // and the bottom turns a brighter white on hover.
            context.fillGradient(getX(), getY(), getX() + width, getY() + height, 0xffffff, hovered ? 0xE0FFFFFF : 0xAAFFFFFF);
        } else if (hovered) {
            if (F34Style.themed()) F34FancyRenderer.row(context, getX(), getY(), width, height, 0x35FFFFFF);
            else context.fill(getX(), getY(), getX() + width, getY() + height, 0x35FFFFFF);
        }
        // An empty label centres the icon: a width of 40 gives getX() + 12. Otherwise the icon
        // sits 2 pixels in from the left, leaving room for the text.
        int iconX = getMessage().getString().isEmpty() ? getX() + (width - 16) / 2 : getX() + 2;
        int iconY = getY() + (height - 16) / 2;
        if (flatIcon != null) {
            if (spriteIcon) {
                context.blitSprite(RenderPipelines.GUI_TEXTURED, flatIcon, iconX, iconY, 16, 16);
            } else {
                context.blit(RenderPipelines.GUI_TEXTURED, flatIcon, iconX, iconY, 0, 0, 16, 16, 16, 16, textureWidth, textureHeight);
            }
        } else if (!icon.isEmpty()) {
            context.item(icon, iconX, iconY);
        }
        // Labels that start with "[" are drawn in orange; every other label is white.
        int color = getMessage().getString().startsWith("[") ? 0xFFFFAA00 : 0xFFFFFFFF;
        // The text starts at 22, past the 2 pixel inset and the 16 pixel icon, and is centred for
        // an 8 pixel line: a height of 20 gives getY() + 6.
        context.text(Minecraft.getInstance().font, getMessage(), getX() + 22, getY() + (height - 8) / 2, color);
    }
}
