/*
 * A button with a 14px icon on the left and its message text beside it, which runs onPress with
 * itself when pressed while active. Its background follows F34Style: the classic bevel,
 * F34FancyRenderer's themed plate, or a plain white fade. The icon texture is also returned
 * through f34$labyIcon.
 */
package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class F34SwitcherSettingsButton extends F34LabyButton implements F34LabyIconProvider {
    private final Identifier iconTexture;
    /**
     * These are the full texture dimensions. The whole texture is scaled down into the icon
     * square.
     */
    private final int texW;
    private final int texH;
    private final Consumer<F34SwitcherSettingsButton> onPress;

    public F34SwitcherSettingsButton(int x, int y, int width, int height, Component message,
                                     Identifier iconTexture, int texW, int texH,
                                     Consumer<F34SwitcherSettingsButton> onPress) {
        super(x, y, width, height, message);
        this.iconTexture = iconTexture;
        this.texW = texW;
        this.texH = texH;
        this.onPress = onPress;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // Presses on an inactive button are ignored.
        if (this.active) {
            this.onPress.accept(this);
        }
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Returns early, drawing nothing, when the button is not visible.
        if (!this.visible) return;

        int x = this.getX();
        int y = this.getY();
        int w = this.width;
        int h = this.height;

        // Hover is worked out from the mouse position with half-open bounds, so the right and
        // bottom edge pixels count as outside.
        boolean hovered = mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;

        // Background — classic bevel, fancy plate, or the plain fade.
        if (F34Style.vanilla()) {
            F34Style.button(graphics, x, y, w, h, hovered ? 1.0F : 0.0F, this.active);
        } else if (F34Style.themed()) {
            F34FancyRenderer.button(graphics, x, y, w, h, hovered, this.active);
        } else {
            // The fade goes from fully transparent at the top to translucent white at the bottom,
            // and is brighter when hovered.
            int topColor = 0x00FFFFFF;
            int bottomColor = hovered ? 0xE0FFFFFF : 0xAAFFFFFF;
            graphics.fillGradient(x, y, x + w, y + h, topColor, bottomColor);
        }

        // The dark overlay for inactive buttons is drawn whenever themed() is false. That includes
        // the classic path unless a fancy theme is on.
        if (!F34Style.themed()) {
            if (!this.active) {
                graphics.fill(x, y, x + w, y + h, 0x60000000);
            }
        }

        // Draw icon
        int iconSize = 14;
        // The icon sits 6px from the left edge, centered vertically, and the text starts 6px after
        // it.
        int iconX = x + 6;
        int iconY = y + (h - iconSize) / 2;
        graphics.blit(RenderPipelines.GUI_TEXTURED,
                iconTexture, iconX, iconY, 0.0F, 0.0F, iconSize, iconSize, texW, texH, texW, texH);

        // Draw text
        int textX = iconX + iconSize + 6;
        // Centers an 8px-tall line of text within the button height.
        int textY = y + (h - 8) / 2;
        graphics.text(Minecraft.getInstance().font, this.getMessage(), textX, textY, 0xFFFFFFFF);
    }

    @Override
    public Identifier f34$labyIcon() {
        return this.iconTexture;
    }
}
