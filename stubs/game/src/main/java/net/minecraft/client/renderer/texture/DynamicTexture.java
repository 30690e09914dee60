// Stand-in for Minecraft's DynamicTexture: a texture made from pixels in memory; upload counts the updates.
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final String label;
    private final NativeImage pixels;
    private int uploads;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label.get();
        this.pixels = pixels;
    }

    public DynamicTexture(Supplier<String> label, int width, int height, boolean clear) {
        this(label, new NativeImage(width, height, clear));
    }

    public NativeImage getPixels() { return pixels; }

    public void upload() { uploads++; }

    public int uploads() { return uploads; }

    @Override
    public String toString() { return label + " " + pixels.getWidth() + "x" + pixels.getHeight(); }
}
