// Stands in for LabyMod's Color: an ARGB colour.
package net.labymod.api.util;

public final class Color {
    private final int argb;

    private Color(int argb) { this.argb = argb; }

    public static Color of(int argb) { return new Color(argb); }

    public int get() { return argb; }

    @Override
    public String toString() { return String.format("%08X", argb); }
}
