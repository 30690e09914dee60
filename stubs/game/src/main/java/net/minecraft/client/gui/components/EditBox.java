// Stand-in for Minecraft's EditBox: value, cursor, selection, max length (32 by default), filter, responder, hint,
// and the editing keys (backspace, delete, arrows, home/end, Ctrl+A/C/V/X) as Minecraft has them.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private boolean bordered = true;
    private boolean editable = true;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd(false);
        onValueChange(value);
    }

    public String getValue() { return value; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange(value);
        }
    }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setEditable(boolean editable) { this.editable = editable; }

    public void setCursorPosition(int pos) { cursorPos = Math.clamp(pos, 0, value.length()); }

    public void moveCursorToEnd(boolean select) {
        cursorPos = value.length();
        if (!select) highlightPos = cursorPos;
    }

    public String getHighlighted() { return value.substring(Math.min(cursorPos, highlightPos), Math.max(cursorPos, highlightPos)); }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        String insert = filterText(text);
        if (insert.length() > room) insert = insert.substring(0, Math.max(0, room));
        String next = value.substring(0, start) + insert + value.substring(end);
        if (!filter.test(next)) return;
        value = next;
        cursorPos = highlightPos = start + insert.length();
        onValueChange(value);
    }

    private static String filterText(String text) {
        StringBuilder b = new StringBuilder();
        // Drops control characters and DEL, but in this stub the section sign gets through, which
        // Minecraft's chat-character filter removes.
        for (char c : text.toCharArray()) if (c >= ' ' && c != 127) b.append(c);
        return b.toString();
    }

    private void deleteChars(int direction) {
        if (cursorPos != highlightPos) {
            insertText("");
            return;
        }
        int target = Math.clamp(cursorPos + direction, 0, value.length());
        int start = Math.min(target, cursorPos), end = Math.max(target, cursorPos);
        if (start == end) return;
        String next = value.substring(0, start) + value.substring(end);
        if (!filter.test(next)) return;
        value = next;
        cursorPos = highlightPos = start;
        onValueChange(value);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || !isActive()) return false;
        Minecraft mc = Minecraft.getInstance();
        if (event.hasControlDown()) {
            switch (event.key()) {
                case InputConstants.KEY_A -> { cursorPos = value.length(); highlightPos = 0; return true; }
                case InputConstants.KEY_C -> { mc.keyboardHandler.setClipboard(getHighlighted()); return true; }
                case InputConstants.KEY_V -> { if (editable) insertText(mc.keyboardHandler.getClipboard()); return true; }
                case InputConstants.KEY_X -> { mc.keyboardHandler.setClipboard(getHighlighted()); if (editable) insertText(""); return true; }
                default -> { }
            }
        }
        switch (event.key()) {
            // Removes one character even with Ctrl held in this stub, while Minecraft deletes a
            // whole word then.
            case InputConstants.KEY_BACKSPACE -> { if (editable) deleteChars(-1); return true; }
            case InputConstants.KEY_DELETE -> { if (editable) deleteChars(1); return true; }
            // Moves one character even with Ctrl held in this stub, while Minecraft jumps by whole
            // words.
            case InputConstants.KEY_LEFT -> { setCursorPosition(cursorPos - 1); if (!event.hasShiftDown()) highlightPos = cursorPos; return true; }
            case InputConstants.KEY_RIGHT -> { setCursorPosition(cursorPos + 1); if (!event.hasShiftDown()) highlightPos = cursorPos; return true; }
            case InputConstants.KEY_HOME -> { cursorPos = 0; if (!event.hasShiftDown()) highlightPos = 0; return true; }
            case InputConstants.KEY_END -> { moveCursorToEnd(event.hasShiftDown()); return true; }
            default -> { return false; }
        }
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !isActive() || !editable) return false;
        insertText(event.codepointAsString());
        return true;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Takes every character as Font.CHAR_WIDTH wide and the text as never scrolled, while
        // Minecraft measures the shown, scrolled text with the font.
        setCursorPosition((int) ((event.x() - getX() - (bordered ? 4 : 0)) / Font.CHAR_WIDTH));
        highlightPos = cursorPos;
    }

    @Override
    public void playDownSound(net.minecraft.client.sounds.SoundManager soundManager) {}

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int textX = getX() + (bordered ? 4 : 0);
        int textY = getY() + (bordered ? (height - 8) / 2 : 0);
        // Draws only a black fill and the text, without the cursor, the selection highlight or the
        // scrolling that Minecraft draws.
        if (bordered) graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        if (value.isEmpty() && hint != null) graphics.text(font, hint, textX, textY, 0xFF707070);
        else graphics.text(font, value, textX, textY, 0xFFE0E0E0);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) { output.add("title", Component.literal(value)); }
}
