// Stand-in for Minecraft's KeyMapping: a named binding in a category, bound by the user, counting presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final Category category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.category = category;
        // The type argument is ignored here; Minecraft builds the default key from it.
        this.defaultKey = keyCode < 0 ? InputConstants.UNKNOWN : InputConstants.getKey(keyCode);
        this.key = defaultKey;
    }

    public String getName() { return name; }

    public Category getCategory() { return category; }

    public InputConstants.Key getKey() { return key; }

    public void setKey(InputConstants.Key key) { this.key = key; }

    public boolean isUnbound() { return key.getValue() < 0; }

    public boolean matches(KeyEvent event) { return !isUnbound() && key.getType() != InputConstants.Type.MOUSE && event.key() == key.getValue(); }

    public boolean matchesMouse(MouseButtonEvent event) { return key.getType() == InputConstants.Type.MOUSE && event.button() == key.getValue(); }

    /** The game calls this when the bound key goes down or up. */
    public void setDown(boolean down) {
        // Counts a press on each up-to-down change; in Minecraft setDown only stores the state and
        // KeyMapping.click counts presses.
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public Component getTranslatedKeyMessage() {
        String keyName = key.getName();
        return Component.translatable(keyName);
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }

        public Component label() { return Component.translatable("key.category." + id.getNamespace() + "." + id.getPath()); }
    }
}
