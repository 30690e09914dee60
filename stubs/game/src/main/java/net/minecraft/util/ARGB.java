// Stand-in for Minecraft's ARGB colour helpers.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    public static int white(float alpha) { return (Math.round(Math.clamp(alpha, 0.0F, 1.0F) * 255.0F) << 24) | 0xFFFFFF; }

    public static int color(int alpha, int rgb) { return (alpha << 24) | (rgb & 0xFFFFFF); }
}
