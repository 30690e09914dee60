// Stand-in for Mojang's NativeImage: an ARGB pixel buffer in memory, read from PNG with ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    /**
     * clear is ignored because a Java array always starts zeroed; the game's image leaves memory
     * unset unless clear is true.
     */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Not an image");
        NativeImage result = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < image.getHeight(); y++) for (int x = 0; x < image.getWidth(); x++) result.setPixel(x, y, image.getRGB(x, y));
        return result;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getPixel(int x, int y) { return pixels[y * width + x]; }

    public void setPixel(int x, int y, int argb) { pixels[y * width + x] = argb; }

    public void fillRect(int x, int y, int w, int h, int argb) {
        for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) setPixel(i, j, argb);
    }

    /**
     * Frees nothing, unlike the game's image, which releases its native memory.
     */
    @Override
    public void close() {}
}
