// Stand-in for Minecraft's KeyboardHandler: the clipboard.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public void setClipboard(String text) {
        // Kept in a field, not the system clipboard as in Minecraft.
        clipboard = text;
        Minecraft.getInstance().report("clipboard set (" + text.length() + " chars): " + text.lines().findFirst().orElse(""));
    }

    public String getClipboard() { return clipboard; }
}
