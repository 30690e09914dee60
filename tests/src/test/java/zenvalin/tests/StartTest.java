/*
 * Runs the client from a temp directory that is empty or seeded by the test, then checks what the
 * start leaves behind: the two key mappings, the default config file, and the handling of a config
 * that can't be parsed. The remaining tests follow each way into the instance list: the title
 * screen, the pause menu, the mod list and the settings key.
 */
package zenvalin.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client start and the ways into F34, as a player uses them in the stand-in game. */
class StartTest {
    @TempDir
    Path dir;

    @Test
    void clientStartRegistersKeysAndWritesTheDefaultConfig() throws Exception {
        // An empty script still goes through the whole client start, which is all these checks
        // need.
        String out = GameRun.client(dir, "");
        assertTrue(out.contains("key mapping key.f34.open [F34] unbound") && out.contains("key mapping key.f34.settings [F34] unbound"), out);
        String config = Files.readString(dir.resolve("config/f34-config.json"));
        assertTrue(config.contains("\"name\": \"Default Instance\""), config);
        assertTrue(config.contains("gamemode creative") && config.contains("gamemode survival") && config.contains("gamemode adventure") && config.contains("gamemode spectator"), config);
        assertFalse(out.contains("error:"), out);
    }

    @Test
    void aBrokenConfigIsKeptAsideBeforeTheDefaultsAreWritten() throws Exception {
        Path config = Files.createDirectories(dir.resolve("config")).resolve("f34-config.json");
        // The trailing comma and the stray x make the JSON unparseable. The exact text is later
        // compared with the .broken copy.
        String broken = "{\"instances\": [{\"name\": \"Mine\"}],}x";
        Files.writeString(config, broken);
        String out = GameRun.client(dir, "");
        assertTrue(out.contains("the file is kept as f34-config.json.broken"), out);
        // The kept copy must equal the broken text exactly, so the file is kept aside unchanged
        // rather than rewritten.
        assertEquals(broken, Files.readString(dir.resolve("config/f34-config.json.broken")));
        assertTrue(Files.readString(config).contains("\"name\": \"Default Instance\""), Files.readString(config));
    }

    @Test
    void titleScreenShortcutOpensTheDesignChoiceFirstThenTheInstanceList() {
        // The first click at (327,142) on the title screen opens the design choice. After Classic
        // and escape, the same click opens the instance list instead.
        String out = GameRun.client(dir, "click 327 142\nclickon Classic\nshow\npress escape\nclick 327 142");
        assertTrue(out.contains("screen zenvalin.client.F34DesignChoiceScreen"), out);
        // lastIndexOf on both strings compares the last entries: the instance list must open after
        // the final return to the title screen.
        assertTrue(out.lastIndexOf("screen zenvalin.client.F34ConfigScreen") > out.lastIndexOf("screen net.minecraft.client.gui.screens.TitleScreen"), out);
    }

    @Test
    void pauseMenuShortcutModsListAndSettingsKeyOpenTheInstanceList() {
        // In order, the script uses the mod list, the pause-menu sprite and the settings key. The
        // click at (225,160) falls inside the sprite, which is drawn from (217,152).
        String out = GameRun.client(dir, """
            modconfig f34
            press escape
            press escape
            wait 300
            join
            pause
            show
            click 225 160
            press escape
            wait 300
            bind key.f34.settings k
            press k
            """);
        assertTrue(out.contains("sprite f34:pause_menu/f34 (217,152)"), out);
        // indexOf with a start index searches from the marker onward. The instance list must open
        // after "> modconfig f34" and before the first "> press escape".
        assertTrue(out.indexOf("screen zenvalin.client.F34ConfigScreen", out.indexOf("> modconfig f34")) < out.indexOf("> press escape"), out);
        // A match after the marker gives a positive index; -1 would mean the list never opened
        // after that click.
        assertTrue(out.indexOf("screen zenvalin.client.F34ConfigScreen", out.indexOf("> click 225 160")) > 0, out);
        assertTrue(out.indexOf("screen zenvalin.client.F34ConfigScreen", out.indexOf("> press k")) > 0, out);
    }
}
