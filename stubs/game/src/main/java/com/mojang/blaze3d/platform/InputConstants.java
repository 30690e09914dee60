// Stand-in for Mojang's InputConstants: key codes (GLFW numbering) and their names.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256, KEY_RETURN = 257, KEY_TAB = 258, KEY_BACKSPACE = 259, KEY_DELETE = 261,
        KEY_RIGHT = 262, KEY_LEFT = 263, KEY_DOWN = 264, KEY_UP = 265, KEY_HOME = 268, KEY_END = 269,
        KEY_F3 = 292, KEY_F4 = 293, KEY_LSHIFT = 340, KEY_LCONTROL = 341, KEY_RSHIFT = 344, KEY_RCONTROL = 345,
        KEY_A = 65, KEY_C = 67, KEY_V = 86, KEY_X = 88, KEY_SPACE = 32;
    public static final int MOD_SHIFT = 1, MOD_CONTROL = 2;
    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1, "key.keyboard.unknown");
    private static final Map<String, Integer> NAMED = new HashMap<>();

    static {
        NAMED.put("escape", KEY_ESCAPE); NAMED.put("enter", KEY_RETURN); NAMED.put("tab", KEY_TAB); NAMED.put("backspace", KEY_BACKSPACE);
        NAMED.put("delete", KEY_DELETE); NAMED.put("right", KEY_RIGHT); NAMED.put("left", KEY_LEFT); NAMED.put("down", KEY_DOWN);
        NAMED.put("up", KEY_UP); NAMED.put("home", KEY_HOME); NAMED.put("end", KEY_END); NAMED.put("left.shift", KEY_LSHIFT);
        NAMED.put("left.control", KEY_LCONTROL); NAMED.put("space", KEY_SPACE);
        for (int i = 1; i <= 12; i++) NAMED.put("f" + i, 289 + i);
    }

    private InputConstants() {}

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    public record Key(Type type, int value, String name) {
        public int getValue() { return value; }

        public Type getType() { return type; }

        public String getName() { return name; }
    }

    /** The key for a name such as "f4", "g", "enter" or "left.shift". */
    public static Key getKey(String name) {
        String n = name.toLowerCase();
        Integer code = NAMED.get(n);
        if (code == null && n.length() == 1) code = (int) Character.toUpperCase(n.charAt(0));
        // Unknown names give UNKNOWN here, whereas the game's getKey throws
        // IllegalArgumentException and expects full names such as key.keyboard.f4.
        if (code == null) return UNKNOWN;
        return new Key(Type.KEYSYM, code, "key.keyboard." + n);
    }

    public static Key getKey(int code) {
        for (Map.Entry<String, Integer> e : NAMED.entrySet()) if (e.getValue() == code) return new Key(Type.KEYSYM, code, "key.keyboard." + e.getKey());
        if (code >= 32 && code < 127) return new Key(Type.KEYSYM, code, "key.keyboard." + Character.toLowerCase((char) code));
        return UNKNOWN;
    }
}
