/*
 * Turns a string with ampersand codes into a styled Component. &#RRGGBB sets a hex color, &<code>
 * applies a ChatFormatting code, and &r resets the style. Plain characters collect in a buffer,
 * which flush() adds as a literal segment with the current style whenever the style changes and
 * once at the end.
 */
package zenvalin.client;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

final class F34TextFormatting {
    private F34TextFormatting() {
    }

    static Component parse(String input) {
        MutableComponent result = Component.empty();
        Style style = Style.EMPTY;
        StringBuilder text = new StringBuilder();
        int i = 0;

        while (i < input.length()) {
            if (input.charAt(i) == '&') {
                // Needs six characters after "&#". If they don't parse as hex, the code falls
                // through to the single-character check below.
                if (i + 8 <= input.length() && input.charAt(i + 1) == '#') {
                    try {
                        // Flushing before the style changes keeps the earlier text in the style it
                        // was typed under.
                        flush(result, text, style);
                        String hex = input.substring(i + 2, i + 8);
                        style = style.withColor(Integer.parseInt(hex, 16));
                        i += 8;
                        continue;
                    } catch (NumberFormatException ignored) {
                    }
                }

                if (i + 1 < input.length()) {
                    ChatFormatting format = ChatFormatting.getByCode(input.charAt(i + 1));
                    if (format != null) {
                        flush(result, text, style);
                        // Other codes are applied on top of the current style through
                        // applyLegacyFormat. RESET replaces the style with Style.EMPTY.
                        style = format == ChatFormatting.RESET ? Style.EMPTY : style.applyLegacyFormat(format);
                        i += 2;
                        continue;
                    }
                }
            }

            // A trailing '&' or an unknown code is kept as ordinary text.
            text.append(input.charAt(i++));
        }

        flush(result, text, style);
        return result;
    }

    private static void flush(MutableComponent result, StringBuilder text, Style style) {
        // An empty buffer adds no segment, so consecutive codes produce no empty literals.
        if (!text.isEmpty()) {
            result.append(Component.literal(text.toString()).setStyle(style));
            text.setLength(0);
        }
    }
}
