/*
 * Button that draws a background for the current style mode, then an icon centred on it, darkened
 * when inactive. Presses pass the button itself to the handler. The background comes from
 * F34Style.button in vanilla mode, from F34FancyRenderer when themed, and otherwise from one of
 * three built-in button sprites.
 */
package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

public final class F34VanillaIconButton extends F34WidgetButton {
    private static final Identifier NORMAL = Identifier.withDefaultNamespace("widget/button");
    private static final Identifier HIGHLIGHTED = Identifier.withDefaultNamespace("widget/button_highlighted");
    private static final Identifier DISABLED = Identifier.withDefaultNamespace("widget/button_disabled");
    private final Identifier icon;
    /**
     * Size of the icon texture. The whole texture is scaled into iconWidth by iconHeight.
     */
    private final int textureWidth;
    private final int textureHeight;
    private final int iconWidth;
    private final int iconHeight;
    private final Consumer<F34VanillaIconButton> handler;

    public F34VanillaIconButton(int x, int y, int width, int height, Component narration, Identifier icon, int textureWidth, int textureHeight, int iconWidth, int iconHeight, Consumer<F34VanillaIconButton> handler) {
        super(x, y, width, height, narration);
        this.icon = icon;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.handler = handler;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // Keyboard presses are already filtered by isActive in the base class; this check also
        // covers presses that arrive through onClick.
        if (this.active) {
            this.handler.accept(this);
        }
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Vanilla mode passes hover as a plain 1 or 0 and ignores the returned flag. The themed
        // and sprite paths also count keyboard focus as hover.
        if (F34Style.vanilla()) F34Style.button(graphics, getX(), getY(), width, height, isHovered() ? 1.0F : 0.0F, active);
        else if (F34Style.themed()) F34FancyRenderer.button(graphics, getX(), getY(), width, height, this.isHoveredOrFocused(), active);
        else graphics.blitSprite(
                RenderPipelines.GUI_TEXTURED,
                !this.active ? DISABLED : this.isHoveredOrFocused() ? HIGHLIGHTED : NORMAL,
                getX(),
                getY(),
                this.width,
                this.height,
                ARGB.white(this.alpha)
        );

        // Centring offset; a 20-wide button with a 16-wide icon places it 2 pixels in.
        int iconX = this.getX() + (this.width - this.iconWidth) / 2;
        int iconY = this.getY() + (this.height - this.iconHeight) / 2;
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                this.icon,
                iconX,
                iconY,
                0.0F,
                0.0F,
                this.iconWidth,
                this.iconHeight,
                this.textureWidth,
                this.textureHeight,
                this.textureWidth,
                this.textureHeight
        );

        if (!this.active) {
            // The translucent black overlay covers only the icon area, not the button background.
            graphics.fill(iconX, iconY, iconX + this.iconWidth, iconY + this.iconHeight, 0x70000000);
        }
    }
}
