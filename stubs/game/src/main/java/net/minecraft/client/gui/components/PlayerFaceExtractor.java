// Stand-in for Minecraft's PlayerFaceExtractor: draws a player's face from the skin texture.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {}

    public static void extractRenderState(GuiGraphicsExtractor graphics, PlayerSkin skin, int x, int y, int size) {
        // Only the face layer is drawn here; Minecraft also draws the hat layer over it.
        graphics.blit(RenderPipelines.GUI_TEXTURED, skin.texture(), x, y, 8.0F, 8.0F, size, size, 8, 8, 64, 64);
    }
}
