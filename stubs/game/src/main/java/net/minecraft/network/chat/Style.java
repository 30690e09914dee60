// Stand-in for Minecraft's text Style: colour and the bold/italic/underline flags.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);
    private final Integer color;
    /**
     * Only the colour and five flags are kept, while Minecraft's Style also holds click and hover
     * events, insertion, font and shadow colour.
     */
    private final boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public Integer getColor() { return color; }

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated); }

    /**
     * A null or non-colour format leaves the style unchanged here, whereas Minecraft's version
     * clears the colour.
     */
    public Style withColor(ChatFormatting format) { return format != null && format.isColor() ? withColor(format.getColor()) : this; }

    /** As in Minecraft: a colour code clears the flags, a format code adds its flag. */
    public Style applyLegacyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> EMPTY;
            default -> new Style(format.getColor(), false, false, false, false, false);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting f : formats) style = f.isColor() ? style.withColor(f) : style.applyLegacyFormat(f);
        return style;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        if (color != null) b.append(String.format("#%06X", color));
        if (bold) b.append(" bold");
        if (italic) b.append(" italic");
        if (underlined) b.append(" underlined");
        return b.toString().trim();
    }
}
