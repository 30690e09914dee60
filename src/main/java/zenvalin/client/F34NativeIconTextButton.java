/*
 * A button that draws a 16×16 icon on the left and a label on the right, and calls its handler
 * with itself when pressed while active. The body is drawn in one of three ways, chosen by
 * F34Style: vanilla, themed, or a plain white gradient. renderIcon is drawn either as a GUI sprite
 * or as a plain texture with given sheet dimensions. labyIcon is reported separately through
 * f34$labyIcon and is not drawn here.
 */
package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class F34NativeIconTextButton extends F34LabyButton implements F34LabyIconProvider {
    private final Consumer<F34NativeIconTextButton> handler;
    private final Identifier renderIcon;
    private final Identifier labyIcon;
    private final boolean spriteIcon;
    private final int textureWidth;
    private final int textureHeight;

    public F34NativeIconTextButton(int x, int y, int w, int h, Component message, Identifier renderIcon, Identifier labyIcon, boolean spriteIcon, int textureWidth, int textureHeight, Consumer<F34NativeIconTextButton> handler) {
        super(x, y, w, h, message);
        this.renderIcon = renderIcon;
        this.labyIcon = labyIcon;
        this.spriteIcon = spriteIcon;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.handler = handler;
    }

    @Override
    public Identifier f34$labyIcon() {
        return labyIcon;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // Inactive buttons ignore presses, even if the press reaches them.
        if (active) handler.accept(this);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float delta) {
        // This hit test uses the passed mouse position, which may differ from isHovered(); only
        // the vanilla branch uses isHovered().
        boolean hovered = mx >= getX() && my >= getY() && mx < getX() + width && my < getY() + height;
        if (F34Style.vanilla()) F34Style.button(g, getX(), getY(), width, height, isHovered() ? 1f : 0f, active);
        else if (F34Style.themed()) F34FancyRenderer.button(g, getX(), getY(), width, height, hovered, active);
        else g.fillGradient(getX(), getY(), getX() + width, getY() + height, 0xffffff, hovered ? 0xe0ffffff : 0xaaffffff);
        int iconX = getX() + 7;
        // The icon is centred vertically and sits 7 px in. The label starts at 28, leaving a 5 px
        // gap after the icon.
        int iconY = getY() + (height - 16) / 2;
        if (spriteIcon) g.blitSprite(RenderPipelines.GUI_TEXTURED, renderIcon, iconX, iconY, 16, 16);
        else g.blit(RenderPipelines.GUI_TEXTURED, renderIcon, iconX, iconY, 0, 0, 16, 16, 16, 16, textureWidth, textureHeight);
        g.text(Minecraft.getInstance().font, getMessage(), getX() + 28, getY() + (height - 8) / 2, active ? 0xffffffff : 0xff888888);
    }
}
