// Stand-in for Minecraft's Language: the en_us.json files of the loaded namespaces on the class path.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Language {
    private static Language instance = new Language();
    private final Map<String, String> entries = new HashMap<>();
    /** Keys asked for and not found: the game reports them as missing. */
    public static final Set<String> MISSING = new LinkedHashSet<>();

    public static Language getInstance() { return instance; }

    /** Loads assets/<namespace>/lang/en_us.json from every class-path entry, for each namespace. */
    public static void load(ClassLoader loader, Iterable<String> namespaces) {
        Language language = new Language();
        for (String namespace : namespaces) {
            try {
                Enumeration<URL> urls = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (InputStream in = urls.nextElement().openStream()) {
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        json.entrySet().forEach(e -> language.entries.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (Exception e) {
                // An unreadable or malformed lang file aborts the whole load here and leaves
                // instance unchanged, while Minecraft logs such a file and goes on.
                throw new IllegalStateException("Cannot read the lang file of " + namespace, e);
            }
        }
        instance = language;
    }

    public String getOrDefault(String key) {
        String value = entries.get(key);
        if (value == null) {
            // Minecraft's Language only returns the key, but this stub also records it.
            MISSING.add(key);
            return key;
        }
        return value;
    }

    public boolean has(String key) { return entries.containsKey(key); }
}
