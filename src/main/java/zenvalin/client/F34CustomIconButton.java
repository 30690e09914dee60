/*
 * An icon-only button that draws a background in the active style, then a centred texture icon,
 * then a dark overlay when inactive. Presses reach the handler only while the button is active.
 * The handler receives the button itself.
 */
package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class F34CustomIconButton extends F34WidgetButton {
    /**
     * A 32 by 32 texture drawn as a nine-slice with a 6 pixel border, so it stretches to any
     * button size. It is used only when the style is neither vanilla nor themed.
     */
    private static final Identifier BUTTON_TEXTURE = Identifier.fromNamespaceAndPath("f34", "textures/gui/button_gui.png");

    private final Identifier icon;
    private final int textureWidth;
    private final int textureHeight;
    private final int iconWidth;
    private final int iconHeight;
    private final Consumer<F34CustomIconButton> handler;

    public F34CustomIconButton(int x, int y, int width, int height, Component narration,
            Identifier icon, int textureWidth, int textureHeight, int iconWidth, int iconHeight,
            Consumer<F34CustomIconButton> handler) {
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
        // The button's own active check means a disabled button ignores presses even when they are
        // delivered to it.
        if (active) handler.accept(this);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        int x = getX();
        int y = getY();
        if (F34Style.vanilla()) {
            F34Style.button(context, getX(), getY(), width, height, isHovered() ? 1 : 0, active);
        } else if (F34Style.themed()) {
            F34FancyRenderer.button(context, x, y, width, height, isHoveredOrFocused(), active);
        } else {
            F34ConfigScreen.drawNineSlice(context, BUTTON_TEXTURE, x, y, width, height, 32, 32, 6);
        }
        // Only non-themed styles get this translucent inner highlight, since the themed renderer
        // already draws its own hover state.
        if (!F34Style.themed() && active && isHoveredOrFocused()) {
            context.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0x20FFFFFF);
        }
        // The icon is centred from its drawn size: a button 20 wide with a 16 pixel icon places it
        // at x + 2.
        int iconX = x + (width - iconWidth) / 2;
        int iconY = y + (height - iconHeight) / 2;
        // The whole texture, `textureWidth` by `textureHeight`, is scaled into the `iconWidth` by
        // `iconHeight` area.
        context.blit(RenderPipelines.GUI_TEXTURED, icon, iconX, iconY, 0, 0, iconWidth, iconHeight, textureWidth, textureHeight, textureWidth, textureHeight);
        // This is drawn after the icon, so a disabled button dims both its icon and its
        // background.
        if (!F34Style.themed() && !active) {
            context.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0x70000000);
        }
    }
}
