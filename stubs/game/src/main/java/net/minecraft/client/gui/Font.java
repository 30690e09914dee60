// Stand-in for Minecraft's Font with fixed metrics: every character 6 pixels wide, lines 9 high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) { return text == null ? 0 : text.length() * CHAR_WIDTH; }

    public int width(Component text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH)));
    }

    public String plainSubstrByWidth(String text, int maxWidth, boolean tail) {
        if (!tail) return plainSubstrByWidth(text, maxWidth);
        int count = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return text.substring(text.length() - count);
    }

    /** Word-wraps text to lines no wider than maxWidth. */
    public List<Component> split(Component text, int maxWidth) {
        List<Component> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            // An over-long word stays whole on its own line, wider than maxWidth, whereas
            // Minecraft breaks it mid-word.
            if (!line.isEmpty() && line.length() + 1 + word.length() > perLine) {
                lines.add(Component.literal(line.toString()).setStyle(text.getStyle()));
                line.setLength(0);
            }
            if (!line.isEmpty()) line.append(' ');
            line.append(word);
        }
        lines.add(Component.literal(line.toString()).setStyle(text.getStyle()));
        return lines;
    }
}
