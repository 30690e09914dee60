/*
 * Writes a config with two enabled instances, then plays one long WALK script once for each design
 * card and scans the whole output. The run passes only if every name in SCREENS was opened as its
 * F34<name>Screen class. It also fails if any line reports a missing f34 texture, if a text or
 * widget still shows a raw gui.f34 or key.f34 key, or if an "error:" or "no widget" line appears.
 */
package zenvalin.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** F34's lang file and textures: every F34 screen, opened by the user's clicks in each design, draws no raw key and no missing texture. */
class ResourcesTest {
    @TempDir
    Path dir;

    /**
     * Each short name is completed to "screen zenvalin.client.F34<name>Screen" in the check. When
     * one is missing, its name is printed ahead of the output.
     */
    private static final List<String> SCREENS = List.of("DesignChoice", "Config", "EditInstance", "ItemPicker", "TexturePicker",
        "InstancePlayerHead", "InstanceButtons", "EditSlot", "IconSource", "PlayerHead", "CommandEditor", "ActionEditor", "ActionTypeList",
        "SwitcherLayout", "LayoutReset", "CancelConfirm", "DisplayMethod", "AnimationList", "Appearance", "Addons", "AddonHelp", "Switcher");

    // Animations off, so each popup takes clicks at once; two enabled instances for the multi-instance switcher.
    private static final String CONFIG = """
        {"disableAnimations": true, "instances": [
          {"name": "A", "icon": "minecraft:compass", "enabled": true, "buttons": [{"name": "List", "icon": "minecraft:map", "actions": [{"value": "/list"}]}]},
          {"name": "B", "icon": "minecraft:stone", "enabled": true}]}
        """;

    // Clicks at a scaled popup's drawn position where its widgets lie outside the screen.
    private static final String WALK = """
        modconfig f34
        show
        click %d 130
        show
        clickon New Instance
        show
        clickon Item
        show
        clickon Cancel
        clickon Image
        show
        clickon Cancel
        clickon Head
        show
        clickon Cancel
        clickon Apply
        show
        clickon Add Button
        show
        click 96 100
        show
        clickon Head
        show
        clickon Cancel
        clickon Commands (1)
        show
        click 255 216
        clickon Actions (0)
        show
        click 200 45
        show
        click 100 129
        show
        click 250 213
        clickon Apply
        clickon Apply
        clickon Switcher Layout
        show
        clickon Reset...
        show
        clickon Cancel
        clickon Cancel
        show
        clickon Yes
        clickon Display Method
        show
        click 80 97
        click 135 97
        show
        click 210 210
        click 150 188
        clickon Appearance
        show
        press escape
        clickon Add-ons
        show
        click 140 203
        show
        click 300 215
        click 290 203
        clickon Save
        join
        bind key.f34.open g
        bind key.f34.settings h
        press g
        show
        press escape
        press h
        show
        click 290 108
        clickon Save
        press g
        show
        press c
        show
        """;

    /**
     * One run per design card. The three x positions fill the script's "click %d 130" line through
     * formatted, so the same walk serves every design.
     */
    @ParameterizedTest
    @ValueSource(ints = {69, 213, 358})
    void everyScreenInEachDesignHasItsTextsAndTextures(int designCard) throws Exception {
        // The directory must exist before the write. The file written here replaces the defaults a
        // fresh client start would write, so the walk starts from instances A and B.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/f34-config.json"), CONFIG);
        String out = GameRun.client(dir, WALK.formatted(designCard));
        // The trailing newline in the searched text stops a short name from matching a longer
        // class name that starts with it.
        for (String screen : SCREENS) assertTrue(out.contains("screen zenvalin.client.F34" + screen + "Screen\n"), screen + "\n" + out);
        // MULTILINE makes ^ match at every line start, so any line beginning "missing" that later
        // mentions f34 fails the run.
        assertFalse(Pattern.compile("^missing .*f34", Pattern.MULTILINE).matcher(out).find(), out);
        // Lines starting with two spaces are drawn entries. A text or widget whose content still
        // holds a gui.f34. or key.f34. key fails the run.
        assertFalse(Pattern.compile("^  (text|widget) .*(gui|key)\\.f34\\.", Pattern.MULTILINE).matcher(out).find(), out);
        assertFalse(out.contains("error:") || out.contains("no widget"), out);
    }
}
