/*
 * A texture-only button that scales one image over its bounds and lightens it on hover or focus
 * while active. It calls its handler only while active and never draws its message.
 */
package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class F34TransparentTextureButton extends F34WidgetButton {
    private final Identifier texture;
    private final int textureWidth;
    private final int textureHeight;
    private final Consumer<F34TransparentTextureButton> handler;

    public F34TransparentTextureButton(int x, int y, int w, int h, Component message, Identifier texture,
            int textureWidth, int textureHeight, Consumer<F34TransparentTextureButton> handler) {
        super(x, y, w, h, message);
        this.texture = texture;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.handler = handler;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        if (active) handler.accept(this);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int x = getX();
        int y = getY();
        // The full texture size is given both as the sampled region and as the texture size, so
        // the whole image is scaled to the button's width and height.
        g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0, 0, width, height, textureWidth, textureHeight, textureWidth, textureHeight);
        if (active && isHoveredOrFocused()) {
            // Unlike F34CustomButton, this highlight covers the full bounds, and nothing shades an
            // inactive button.
            g.fill(x, y, x + width, y + height, 0x30FFFFFF);
        }
    }
}
