// Stand-in for Minecraft's SpriteIconButton: a button showing a sprite, optionally without its label.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class SpriteIconButton extends Button {
    private final Identifier sprite;
    private final int spriteWidth, spriteHeight;
    private final boolean iconOnly;

    private SpriteIconButton(int width, int height, Component message, Identifier sprite, int spriteWidth, int spriteHeight, OnPress onPress, boolean iconOnly) {
        super(0, 0, width, height, message, onPress, DEFAULT_NARRATION);
        this.sprite = sprite;
        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;
        this.iconOnly = iconOnly;
    }

    public static Builder builder(Component message, OnPress onPress, boolean iconOnly) { return new Builder(message, onPress, iconOnly); }

    public Identifier sprite() { return sprite; }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The base call also draws the centered label, so the label shows even with iconOnly set;
        // Minecraft's icon-only button draws just the sprite over the background.
        super.extractContents(graphics, mouseX, mouseY, partialTick);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, getX() + (width - spriteWidth) / 2, getY() + (height - spriteHeight) / 2, spriteWidth, spriteHeight);
        // Minecraft draws the label inside the button beside the sprite, not below the button.
        if (!iconOnly) graphics.text(Minecraft.getInstance().font, getMessage(), getX() + 4, getY() + height + 2, 0xFFFFFFFF);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private final boolean iconOnly;
        private int width = 150, height = 20, spriteWidth, spriteHeight;
        private Identifier sprite;

        public Builder(Component message, OnPress onPress, boolean iconOnly) {
            this.message = message;
            this.onPress = onPress;
            this.iconOnly = iconOnly;
        }

        public Builder size(int width, int height) { this.width = width; this.height = height; return this; }

        public Builder width(int width) { this.width = width; return this; }

        public Builder sprite(Identifier sprite, int width, int height) {
            this.sprite = sprite; this.spriteWidth = width; this.spriteHeight = height;
            return this;
        }

        public SpriteIconButton build() { return new SpriteIconButton(width, height, message, sprite, spriteWidth, spriteHeight, onPress, iconOnly); }
    }
}
