// Stand-in for Minecraft's CommandSuggestions: completes the word at the end of an EditBox from the client's
// command tree (the nodes the server sent); Tab or a click takes the selected suggestion.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.commands.SharedSuggestionProvider;

public class CommandSuggestions {
    private final Minecraft minecraft;
    private final EditBox input;
    private final Font font;
    private final List<String> suggestions = new ArrayList<>();
    private boolean allowSuggestions;
    private int selected;
    private String prefix = "";

    /**
     * Only minecraft, input and font are kept in this stub, and every other argument is ignored;
     * Minecraft's version uses them to decide when and how the suggestion list shows.
     */
    public CommandSuggestions(Minecraft minecraft, Screen screen, EditBox input, Font font, boolean commandsOnly, boolean onlyShowIfCursorPastError,
                              int lineStartOffset, int suggestionLineLimit, boolean anchorToBottom, int fillColor) {
        this.minecraft = minecraft;
        this.input = input;
        this.font = font;
    }

    public void setAllowSuggestions(boolean allow) {
        allowSuggestions = allow;
        if (!allow) hide();
    }

    /**
     * Empty in this stub, while Minecraft stores the flag.
     */
    public void setAllowHiding(boolean allow) {}

    public void updateCommandInfo() {
        suggestions.clear();
        selected = 0;
        if (!allowSuggestions || minecraft.player == null) return;
        String text = input.getValue();
        if (text.startsWith("/")) text = text.substring(1);
        String[] words = text.split(" ", -1);
        CommandNode<SharedSuggestionProvider> node = minecraft.player.connection.getCommands().getRoot();
        for (int i = 0; i < words.length - 1 && node != null; i++) node = node.getChild(words[i]);
        if (node == null) return;
        String last = words[words.length - 1];
        prefix = input.getValue().substring(0, input.getValue().length() - last.length());
        // Only literal children are offered in this stub, while Minecraft parses the text with
        // Brigadier and also lists suggestions from argument nodes.
        for (CommandNode<SharedSuggestionProvider> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<SharedSuggestionProvider> literal && literal.getLiteral().startsWith(last) && !literal.getLiteral().equals(last)) {
                suggestions.add(literal.getLiteral());
            }
        }
        suggestions.sort(String::compareTo);
    }

    public void hide() { suggestions.clear(); }

    public List<String> suggestions() { return suggestions; }

    private void accept(int index) {
        input.setValue(prefix + suggestions.get(index));
        suggestions.clear();
    }

    public boolean keyPressed(KeyEvent event) {
        if (suggestions.isEmpty()) return false;
        switch (event.key()) {
            case InputConstants.KEY_TAB -> { accept(selected); return true; }
            case InputConstants.KEY_UP -> { selected = Math.floorMod(selected - 1, suggestions.size()); return true; }
            case InputConstants.KEY_DOWN -> { selected = (selected + 1) % suggestions.size(); return true; }
            case InputConstants.KEY_ESCAPE -> { hide(); return true; }
            default -> { return false; }
        }
    }

    public boolean mouseClicked(MouseButtonEvent event) {
        int top = input.getY() + input.getHeight() + 1;
        int row = (int) ((event.y() - top) / 12);
        if (event.x() < input.getX() || event.x() >= input.getX() + 200 || event.y() < top || row >= suggestions.size()) return false;
        accept(row);
        return true;
    }

    public boolean mouseScrolled(double scroll) {
        if (suggestions.isEmpty()) return false;
        selected = Math.floorMod(selected - (int) Math.signum(scroll), suggestions.size());
        return true;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int top = input.getY() + input.getHeight() + 1;
        for (int i = 0; i < suggestions.size(); i++) {
            graphics.text(font, suggestions.get(i), input.getX() + 1, top + 2 + i * 12, i == selected ? 0xFFFFFF00 : 0xFFAAAAAA);
        }
    }
}
