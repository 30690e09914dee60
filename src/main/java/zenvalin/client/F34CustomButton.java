/*
 * A clickable widget that calls its handler only while active. Each frame it draws one of three
 * looks chosen from F34Style (the vanilla button, the themed renderer, or a nine-slice texture),
 * then centres its label over it. The two non-themed looks get a light overlay on hover or focus
 * and a dark overlay when inactive, and inactive labels are grey.
 */
package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class F34CustomButton extends F34WidgetButton {
    private static final Identifier BUTTON_TEXTURE = Identifier.fromNamespaceAndPath("f34", "textures/gui/button_gui.png");

    private final Consumer<F34CustomButton> handler;

    public F34CustomButton(int x, int y, int w, int h, Component message, Consumer<F34CustomButton> handler) {
        super(x, y, w, h, message);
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
        if (F34Style.vanilla()) {
            // Only mouse hover is passed here, not keyboard focus, whereas the other two looks
            // react to focus as well.
            F34Style.button(g, x, y, width, height, isHovered() ? 1 : 0, active);
        } else if (F34Style.themed()) {
            F34FancyRenderer.button(g, x, y, width, height, isHoveredOrFocused(), active);
        } else {
            F34ConfigScreen.drawNineSlice(g, BUTTON_TEXTURE, x, y, width, height, 32, 32, 6);
        }
        // Both overlays test themed() alone, so whenever themed() is true they are skipped, and
        // hover and active state reach the drawing only through the renderer call above.
        if (!F34Style.themed() && active && isHoveredOrFocused()) {
            g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0x20FFFFFF);
        }
        if (!F34Style.themed() && !active) {
            g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0x70000000);
        }
        // F34Style.text draws from the left edge and scales by the text size setting.
        Font font = Minecraft.getInstance().font;
        float scale = F34Style.textScale();
        // Centring uses the scaled text size. For width 100, text 40 wide and scale 1.5, textX = x
        // + round((100 − 60) / 2) = x + 20. For height 20, textY = y + round((20 − 12) / 2) = y +
        // 4.
        int textX = x + Math.round((width - font.width(getMessage()) * scale) / 2.0F);
        int textY = y + Math.round((height - 8 * scale) / 2.0F);
        F34Style.text(g, font, getMessage(), textX, textY, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
