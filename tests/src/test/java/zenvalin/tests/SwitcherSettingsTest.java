/*
 * Seeds f34-config.json with one enabled instance called Main and the given buttons, opens the
 * instance list through the mod list, and plays scripts through the layout, display-method and
 * appearance screens. Each test then checks a setting twice: in the JSON that config reads back
 * after the run, and in the switcher as drawn in the output. after and String.split cut that
 * output at the "screen: …F34SwitcherScreen" lines. play must run before config, because config
 * only reads the file the run saved into the shared temp directory.
 */
package zenvalin.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The switcher's settings screens from the instance list: layout, display method, appearance; then what the switcher shows. */
class SwitcherSettingsTest {
    @TempDir
    Path dir;

    /** Starts with one instance of the given slots (name, command, icon), opens the instance list and plays the script. */
    private String play(String script, String... slots) throws Exception {
        StringBuilder buttons = new StringBuilder();
        // The slots are read three at a time as name, command and icon. For example, "Creative",
        // "/gamemode creative", "grass_block" becomes {"name": "Creative", "action": "/gamemode
        // creative", "icon": "minecraft:grass_block"}. A count that isn't a multiple of three
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < slots.length; i += 3) {
            // The ternary puts a comma before every entry except the first.
            buttons.append(i == 0 ? "" : ",").append("{\"name\": \"").append(slots[i]).append("\", \"action\": \"").append(slots[i + 1]).append("\", \"icon\": \"minecraft:").append(slots[i + 2]).append("\"}");
        }
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/f34-config.json"), "{\"designChoicePrompted\": true, \"instances\": [{\"name\": \"Main\", \"icon\": \"minecraft:flint_and_steel\", \"enabled\": true, \"buttons\": [" + buttons + "]}]}");
        // Every script starts on the instance list. The wait lets its opening finish before the
        // script's first step.
        return GameRun.client(dir, "modconfig f34\nwait 400\n" + script);
    }

    private String config() throws Exception {
        return Files.readString(dir.resolve("config/f34-config.json"));
    }

    /**
     * Returns everything from the last occurrence of the marker to the end. If the marker is
     * absent, lastIndexOf gives -1 and substring throws, so the test fails with an exception
     * rather than an assertion message.
     */
    private static String after(String out, String marker) {
        return out.substring(out.lastIndexOf(marker));
    }

    @Test
    void layoutMovesResizesRotatesScalesTakesABackgroundResetsAPartAndApplies() throws Exception {
        Files.createDirectories(dir.resolve("f34_textures"));
        // A blank 16×16 PNG is the image offered in f34_textures. The click at (150,90) in the
        // picker selects it as wood.png, first for the title background and then for the body
        // background.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", dir.resolve("f34_textures/wood.png").toFile());
        String out = play("""
            clickon Switcher Layout
            wait 400
            clickon Title Background
            wait 400
            click 150 90
            clickon Select
            wait 400
            clickon Body Background
            wait 400
            click 150 90
            clickon Select
            wait 400
            clickon Reset...
            wait 400
            clickon Title Background
            wait 400
            drag 213 90 253 110
            drag 315 158 303 151
            scroll 250 120 2
            drag 0 0 283 26 1
            show
            hold left.shift
            drag 0 0 283 26 1
            release left.shift
            wait 400
            clickon Cancel
            wait 400
            clickon No
            wait 400
            show
            clickon Apply
            wait 400
            join
            bind key.f34.open g
            press g
            show
            """, "Creative", "/gamemode creative", "grass_block");
        // This is the state before Cancel. The drag from (213,90) to (253,110) moved the window by
        // +40 and +20, the two-step scroll left the scale at 0.91, and the drag without shift left
        // the rotation at 17°.
        assertTrue(out.contains("text \"X: 40  Y: 20  Scale: 0.91  Rotation: 17°\""), out);
        // Cancel asks for confirmation, and No returns to the layout screen with the edits kept.
        assertTrue(out.contains("screen zenvalin.client.F34CancelConfirmScreen") && after(out, "> clickon No").contains("screen: zenvalin.client.F34SwitcherLayoutScreen"), out);
        // The second rotation drag, made while shift is held, changes the rotation to 15°, which
        // is the value Apply saves.
        assertTrue(after(out, "> clickon No").contains("text \"X: 40  Y: 20  Scale: 0.91  Rotation: 15°\""), out);
        String config = config();
        assertTrue(config.contains("\"windowOffsetX\": 40,") && config.contains("\"windowOffsetY\": 20,") && config.contains("\"windowRotation\": 15.0"), config);
        // The screen showed 0.91 but the stored scale starts with 0.90, so the pattern accepts any
        // digits after 0.90. The reset title background is stored as an empty string.
        assertTrue(config.matches("(?s).*\"windowScale\": 0\\.90\\d*,.*") && config.contains("\"switcherBodyBg\": \"wood.png\"") && config.contains("\"windowHeaderBg\": \"\""), config);
        String switcher = after(out, "screen: zenvalin.client.F34SwitcherScreen");
        assertTrue(switcher.contains("texture f34_dynamic:wood.png (208,72) 125x75") && switcher.contains("text \"Creative\""), out);
        // indexOf equal to lastIndexOf means f34_dynamic appears exactly once, for the body
        // background only, and the vanilla switcher texture isn't drawn.
        assertTrue(switcher.indexOf("f34_dynamic") == switcher.lastIndexOf("f34_dynamic") && !switcher.contains("gamemode_switcher.png"), out);
    }

    @Test
    void aNewInstancesLayoutKeepsItsOwnValuesOnceTheSwitcherOpens() throws Exception {
        // The script uses (150,102) for the new instance's row in the list and (150,78) for Main's
        // row.
        String layout = "clickon Switcher Layout\nwait 400\n", second = "click 150 102\n" + layout;
        String out = play("clickon New Instance\nwait 400\nclickon Apply\nwait 400\nclickon Apply\nwait 400\n" + second
            + "drag 213 90 113 110\nwait 400\nclickon Apply\nwait 400\nclick 150 78\n" + layout + "clickon Apply\nwait 400\nclickon Save\n"
            + "join\nbind key.f34.open g\npress g\npress escape\nmodconfig f34\nwait 400\n" + second + "show", "Creative", "/gamemode creative", "grass_block");
        // Dragging from (213,90) to (113,110) moves the new instance by -100 and +20. These values
        // must survive saving the Main layout and opening the switcher once.
        assertTrue(after(out, "> show").contains("text \"X: -100  Y: 20  Scale: 1.00  Rotation: 0°\""), out);
    }

    @Test
    void displayMethodPagesWrapsAnimatesHidesTheOpMarkAndColoursTheBottomText() throws Exception {
        // The display method screen scales its content (0.81 here): clicks go where its buttons are drawn, as clickon does.
        // The bottom text is typed first: turning the animation on and picking its style keep it.
        String out = play("""
            clickon Display Method
            wait 400
            click 106 70
            click 106 155
            type &aPick one
            click 106 98
            click 145 98
            wait 400
            click 130 120
            wait 400
            click 106 126
            clickon Apply
            wait 400
            join player
            bind key.f34.open g
            bind key.f34.settings k
            press g
            show
            press f4
            press f4
            press f4
            press f4
            wait 500
            show
            press escape
            press k
            wait 400
            clickon Display Method
            wait 400
            click 106 70
            clickon Apply
            wait 400
            press escape
            press g
            show
            """, "One", "/gamemode creative", "stone", "Two", "/say 2", "dirt", "Three", "/say 3", "map",
            "Four", "/say 4", "compass", "Five", "/say 5", "diamond", "Six", "/say 6", "redstone");
        String config = config();
        assertTrue(config.contains("\"switcherDisplayMode\": 2") && config.contains("\"switcherSelectionAnimation\": true") && config.contains("\"showOpRequiredLabel\": false"), config);
        assertTrue(config.contains("\"switcherAnimationId\": \"bounce\"") && config.contains("\"switcherBottomText\": \"\\u0026aPick one\""), config);
        // Each show made while the switcher is open prints one marker, and the three shows give
        // four parts. shown[0] is everything before the first of them.
        String[] shown = out.split("screen: zenvalin.client.F34SwitcherScreen");
        // Six slots at four per page make two pages, and the first view starts on page 1/2 at One.
        assertTrue(shown.length == 4 && shown[1].contains("text \"One\" ") && shown[1].contains("text \"1/2\"") && !out.contains("(OP)"), out);
        // Four F4 presses move the selection from One to Five, which turns to page 2/2. The colour
        // code is drawn as colour, so "&a" never reaches the text.
        assertTrue(shown[2].contains("text \"Five\"") && shown[2].contains("text \"2/2\"") && shown[2].contains("text \"Pick one\"") && !shown[2].contains("&a"), out);
        // Four per page: Five and Six alone; the animated selection, drawn over the slots, has reached Five.
        assertTrue(shown[2].contains("slot (185,89)") && shown[2].contains("slot (216,89)") && !shown[2].contains("slot (154,89)"), out);
        assertTrue(shown[2].contains("sprite minecraft:gamemode_switcher/selection (185,89) 26x26\n  item minecraft:diamond"), out);
        // Rows of four: Five and Six on a second row, the bottom text below it, no pages.
        assertTrue(shown[3].contains("slot (154,120)") && shown[3].contains("slot (185,120)") && shown[3].contains("text \"Pick one\" (189,150)") && !shown[3].contains("1/2"), out);
    }

    @Test
    void appearanceDesignsPreviewEscRevertsAndSaveAppliesEverySetting() throws Exception {
        // The appearance screen scales its content (0.95 here): clicks go where its buttons are drawn.
        String out = play("""
            clickon Appearance
            wait 400
            click 213 152
            show
            click 213 152
            show
            click 213 152
            show
            click 213 152
            click 213 175
            press escape
            wait 400
            show
            clickon Appearance
            wait 400
            click 213 55
            click 213 78
            click 213 101
            click 213 124
            click 213 124
            click 213 124
            click 213 124
            click 213 152
            click 213 175
            click 213 209
            show
            click 150 160
            clickon Apply
            click 122 95
            join
            bind key.f34.open g
            press g
            show
            """, "Creative", "/gamemode creative", "grass_block");
        String[] designs = out.split("widget F34CustomButton \"Design: ");
        // Each part is cut at the next echoed command, so designs[1] to designs[3] hold only the
        // three shows taken while the design button is clicked through Clean, Minecraft and
        // Classic.
        for (int i = 1; i < 4; i++) designs[i] = designs[i].substring(0, designs[i].indexOf("\n> "));
        assertTrue(designs[1].startsWith("Clean\"") && designs[1].contains("round_mask") && !designs[1].contains("button_gui"), out);
        assertTrue(designs[2].startsWith("Minecraft\"") && designs[2].contains("sprite minecraft:widget/button ") && !designs[2].contains("round_mask"), out);
        assertTrue(designs[3].startsWith("Classic\"") && designs[3].contains("button_gui") && !designs[3].contains("round_mask"), out);
        // Esc: the instance list is back in the classic design.
        String reverted = after(out, "> press escape");
        // Only the text up to the next clickon is searched, so the clean textures drawn later in
        // the appearance screen don't count.
        assertTrue(reverted.contains("texture f34:textures/gui/edit.png") && !reverted.substring(0, reverted.indexOf("> clickon")).contains("clean/"), out);
        String config = config();
        assertTrue(config.contains("\"disableEasterEggs\": true") && config.contains("\"disableAnimations\": true") && config.contains("\"uiTextScale\": 1.15") && config.contains("\"uiGuiScale\": 0.75"), config);
        assertTrue(config.contains("\"cleanDesign\": true") && config.contains("\"minecraftDesign\": false") && config.contains("\"cleanSwitcherDesign\": true"), config);
        // Saved: the list in the clean design at 75 %, its buttons' text at 115 %.
        String saved = after(out, "> click 213 209");
        // These coordinates are those of the list drawn at gui scale 0.75 with text scale 1.15.
        assertTrue(saved.contains("texture f34:textures/gui/clean/edit.png") && saved.contains("text \"F34 Instances\" (184,46)") && saved.contains("text \"Save\" (277,196)"), out);
        // Animations off: Apply closes the layout at once; Easter eggs off: the flint icon stays silent.
        assertTrue(after(out, "> clickon Apply").matches("(?s)> clickon Apply\n(sound [^\n]*\n)?screen zenvalin.client.F34ConfigScreen\n.*") && !out.contains("flintandsteel"), out);
        String switcher = after(out, "screen: zenvalin.client.F34SwitcherScreen");
        assertTrue(switcher.contains("round_mask") && !switcher.contains("gamemode_switcher"), out);
    }
}
