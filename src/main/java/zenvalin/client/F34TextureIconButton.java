/*
 * Draws a texture icon centred inside a clickable widget and forwards each press to a handler that
 * receives whether Shift was held. Each frame eases a hover amount toward 1 or 0 and hands it to
 * F34Style.button; when that returns false and the mouse is over the widget, a themed or flat
 * highlight is drawn instead.
 */
package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class F34TextureIconButton extends F34WidgetButton {
    private final Identifier texture;
    /**
     * Eased hover amount that starts at 0 and moves 0.35 of the way toward its target on each
     * frame via F34Style.approach.
     */
    private float f34Hover;
    private final Consumer<Boolean> f34Handler;

    public F34TextureIconButton(int f34X, int f34Y, int f34Width, int f34Height, Identifier texture, Consumer<Boolean> f34Handler) {
        super(f34X, f34Y, f34Width, f34Height, Component.empty());
        this.texture = texture;
        this.f34Handler = f34Handler;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // The handler gets true only when Shift is down, whether the press came from a click or
        // from a selection key routed through the base class.
        f34Handler.accept(input.hasShiftDown());
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Hover is tested directly against the bounds, with the right and bottom edges exclusive.
        boolean hovered = mouseX >= getX() && mouseY >= getY() && mouseX < getX() + width && mouseY < getY() + height;
        this.f34Hover = F34Style.approach(this.f34Hover, hovered ? 1.0F : 0.0F, 0.35F);
        if (!F34Style.button(graphics, getX(), getY(), width, height, this.f34Hover, active) && hovered) {
            if (F34Style.themed()) F34FancyRenderer.button(graphics, getX(), getY(), width, height, true, active);
            else graphics.fill(getX(), getY(), getX() + width, getY() + height, 0x35FFFFFF);
        }
        // Caps the icon at 16 and keeps a 2-pixel margin on each side; a 20x14 button gives
        // min(16, min(16, 10)) = 10.
        int size = Math.min(16, Math.min(width - 4, height - 4));
        // The source region and the texture size are both iconSize(32), so the whole texture is
        // scaled into the size-by-size square.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                texture,
                getX() + (width - size) / 2,
                getY() + (height - size) / 2,
                0.0F,
                0.0F,
                size,
                size,
                F34Style.iconSize(32),
                F34Style.iconSize(32),
                F34Style.iconSize(32),
                F34Style.iconSize(32)
        );
    }
}
