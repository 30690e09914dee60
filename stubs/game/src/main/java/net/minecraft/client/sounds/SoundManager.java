// Stand-in for Minecraft's SoundManager: reports what is played and stopped, and sounds the resources lack; with no
// audio to end them, a sound stays active until it is stopped.
package net.minecraft.client.sounds;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    private final Consumer<String> reporter;
    private final Set<SoundInstance> active = new HashSet<>();

    public SoundManager(Consumer<String> reporter) { this.reporter = reporter; }

    public void play(SoundInstance sound) {
        Identifier id = sound.getLocation();
        active.add(sound);
        reporter.accept("sound " + id + (!id.getNamespace().equals("minecraft") && !exists(id) ? " (missing)" : ""));
    }

    public void stop(SoundInstance sound) {
        active.remove(sound);
        reporter.accept("sound stopped " + sound.getLocation());
    }

    public boolean isActive(SoundInstance sound) { return active.contains(sound); }

    /** A mod's sound exists when its assets/<ns>/sounds.json names it and the .ogg files it lists are there. */
    private static boolean exists(Identifier id) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = loader.getResourceAsStream("assets/" + id.getNamespace() + "/sounds.json")) {
            if (in == null) return false;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!json.has(id.getPath())) return false;
            for (var file : json.getAsJsonObject(id.getPath()).getAsJsonArray("sounds")) {
                Identifier f = Identifier.parse(file.isJsonObject() ? file.getAsJsonObject().get("name").getAsString() : file.getAsString());
                if (loader.getResource("assets/" + f.getNamespace() + "/sounds/" + f.getPath() + ".ogg") == null) return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
