// Stand-in for Mojang's Brigadier StringReader: a cursor over the command text.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    public String getRemaining() { return string.substring(cursor); }

    /** The characters Brigadier allows in an unquoted string. */
    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    public String readString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char next = peek();
        if (next == '"' || next == '\'') {
            skip();
            StringBuilder b = new StringBuilder();
            boolean escaped = false;
            while (canRead()) {
                char c = string.charAt(cursor++);
                // Any character may follow a backslash here, whereas Brigadier throws for an
                // escape other than a backslash or the opening quote.
                if (escaped) { b.append(c); escaped = false; }
                else if (c == '\\') escaped = true;
                else if (c == next) return b.toString();
                else b.append(c);
            }
            throw new CommandSyntaxException("Unclosed quoted string", string, cursor);
        }
        return readUnquotedString();
    }
}
