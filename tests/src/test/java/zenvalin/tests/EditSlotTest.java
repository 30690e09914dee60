/*
 * Plays the slot editors through GameRun against a config written by play, then checks the drawn
 * trace split at each "> show" echo, the saved config, and the commands the server logs. OPEN_SLOT
 * brings a one-slot instance into the slot editor, and APPLY_AND_RUN saves and clicks the
 * switcher's first slot, so most tests check both what the editor stored and what running the slot
 * does. The last two tests skip the editor and write their slots straight into the config.
 */
package zenvalin.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Editing a slot (F34EditSlotScreen and its icon, command and action editors) and the switcher running it (F34ActionExecutor). */
class EditSlotTest {
    /** In a world, the settings key opens the instance list; its row opens the slots, the pencil the slot "Slot" running /say hi. */
    private static final String OPEN_SLOT = """
        join
        bind key.f34.settings k
        bind key.f34.open g
        press k
        wait 400
        click 200 80
        wait 400
        click 318 68
        wait 400
        """;
    /** Apply the slot, apply the instance's slots, save the list, open the switcher and click its first slot. */
    private static final String APPLY_AND_RUN = "clickon Apply\nwait 400\nclickon Apply\nwait 400\nclickon Save\npress g\nclick 213 102\ntick\n";

    @TempDir
    Path dir;

    /**
     * Overwrites the config with one enabled instance named Test holding the given button JSON,
     * then runs the script; designChoicePrompted true keeps the first-run design choice from
     * opening.
     */
    private String play(String buttons, String script) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/f34-config.json"),
            "{\"designChoicePrompted\": true, \"instances\": [{\"name\": \"Test\", \"enabled\": true, \"buttons\": [" + buttons + "]}]}");
        return GameRun.client(dir, script);
    }

    /**
     * A single slot named Slot with a stone icon and one action whose value is /say hi and which
     * gives no type.
     */
    private String playSlot(String script) throws Exception {
        return play("{\"name\": \"Slot\", \"icon\": \"minecraft:stone\", \"actions\": [{\"value\": \"/say hi\"}]}", OPEN_SLOT + script);
    }

    private String config() throws Exception {
        return Files.readString(dir.resolve("config/f34-config.json"));
    }

    @Test
    void iconFromTheItemPickerAPngAnAnimatedGifAndPlayerHeads() throws Exception {
        // Puts a 4x4 PNG and a two-frame 4x4 GIF into f34_textures in the game directory, so the
        // Image picker has exactly two files to offer.
        Path textures = Files.createDirectories(dir.resolve("f34_textures"));
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", textures.resolve("red.png").toFile());
        ImageWriter gif = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(textures.resolve("spin.gif").toFile())) {
            gif.setOutput(stream);
            gif.prepareWriteSequence(null);
            for (int frame = 0; frame < 2; frame++) gif.writeToSequence(new IIOImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), null, null), null);
            gif.endWriteSequence();
        }
        // Nine backspaces are more than the eight characters of nether_q, so the search field is
        // empty before the next word is typed.
        String clear = "press backspace\n".repeat(9);
        String icon = "click 96 100\nwait 400\n";
        String out = playSlot(icon + "clickon Item\nwait 400\nclick 200 35\ntype nether_q\nshow\n" + clear + "type and steel\nshow\n" + clear
            + "click 100 165\nshow\nclick 145 65\nwait 400\nshow\n"
            + icon + "clickon Image\nwait 400\nclick 213 90\nclickon Select\nwait 400\nshow\n"
            + icon + "clickon Image\nwait 400\nclick 213 110\nclickon Select\nwait 400\nshow\n"
            + icon + "clickon Head\nwait 400\nclickon Apply\nwait 400\nshow\n"
            + icon + "clickon Head\nwait 400\nclick 200 95\ntype Notch\nclickon Apply\nwait 400\nshow\n"
            + icon + "clickon Head\nwait 400\nclickon Style: 2D\nclickon Apply\nwait 400\nshow\n" + APPLY_AND_RUN);
        // Ten pieces: the text before the first show and one piece after each of the nine shows.
        String[] shows = out.split("> show");
        assertEquals(10, shows.length, out);
        // search by id, by name, then the Combat tab; a click picks the item
        assertTrue(shows[1].contains("item minecraft:nether_quartz_ore (125,57)") && !shows[1].contains("(145,57)"), shows[1]);
        assertTrue(shows[2].contains("item minecraft:flint_and_steel (125,57)") && !shows[2].contains("(145,57)"), shows[2]);
        assertTrue(shows[3].contains("item minecraft:diamond_sword (125,57)") && shows[3].contains("item minecraft:iron_sword (145,57)")
            && !shows[3].contains("item minecraft:chest"), shows[3]);
        assertTrue(shows[4].contains("text \"Icon: minecraft:iron_sword\"") && shows[4].contains("item minecraft:iron_sword ("), shows[4]);
        // the two files of f34_textures, in the order the folder lists them
        String first = shows[5].replaceAll("(?s).*text \"Icon: (\\S+)\".*", "$1"), second = shows[6].replaceAll("(?s).*text \"Icon: (\\S+)\".*", "$1");
        assertEquals(Set.of("red.png", "spin.gif"), Set.of(first, second), out);
        assertTrue(shows[5].contains("texture f34_dynamic:" + first + " ") && shows[6].contains("texture f34_dynamic:" + second + " "), out);
        assertTrue(out.contains("(f34_gif_spin.gif 4x4)") && out.contains("(f34_dyn_red.png 4x4)"), out);
        // a blank player name is refused, then a 2D and a 3D head
        assertTrue(shows[7].contains("text \"Icon: " + second + "\""), shows[7]);
        assertTrue(shows[8].contains("text \"Icon: player_head:2d:Notch\"") && shows[8].contains("texture minecraft:textures/entity/player/wide/"), shows[8]);
        // The Style: 2D button switches the stored style to 3d, which is then drawn as the
        // player_head item.
        assertTrue(shows[9].contains("text \"Icon: player_head:3d:Notch\"") && shows[9].contains("item minecraft:player_head ("), shows[9]);
        assertTrue(config().contains("\"icon\": \"player_head:3d:Notch\""), config());
    }

    @Test
    void commandEditorAddsCyclesConditionsReordersAndDeletes() throws Exception {
        // the editor is scaled to fit: rows at y 48 + 24n, mode button x 44, grip x 24, delete x 388, Add Command 79,192
        String out = playSlot("""
            click 200 61
            press backspace
            press backspace
            press backspace
            press backspace
            type Greet
            clickon Commands (1)
            wait 400
            click 150 48
            press enter
            type say two
            click 79 192
            click 150 96
            type say three
            click 79 192
            click 44 50
            click 44 74
            click 44 74
            click 44 98
            click 44 98
            click 44 98
            hold left.shift
            click 44 98
            release left.shift
            drag 24 98 24 44
            show
            click 169 216
            wait 400
            clickon Commands (4)
            wait 400
            click 388 48
            click 388 48
            click 388 48
            click 388 48
            show
            click 259 216
            wait 400
            """ + APPLY_AND_RUN);
        String[] shows = out.split("> show");
        // After the mode clicks and the drag, one plain click has left /say hi on chain, two have
        // left /say two on repeat, three plain clicks plus a shift-click have left /say three
        // impulse and conditional, and the drag has moved it to the top.
        for (String row : new String[] {"command_block_conditional.png (36,42)", "text \"/say three\" (58,41)", "chain_command_block_front.png (36,66)",
            "text \"/say hi\" (58,65)", "repeating_command_block_front.png (36,90)", "text \"/say two\" (58,89)", "textures/block/command_block_front.png (36,114)", "text \"/\" (58,113)"}) {
            assertTrue(shows[1].contains(row), row + "\n" + shows[1]);
        }
        // Splitting on "widget EditBox" gives two pieces, so exactly one EditBox is drawn after
        // the four deletes on the first row.
        assertEquals(2, shows[2].split("widget EditBox").length, shows[2]);
        assertTrue(shows[2].contains("22x22 inactive"), shows[2]);
        // The saved config still holds all four commands, so the deletes were dropped when the
        // button at 259,216 left the editor.
        String config = config();
        assertTrue(config.contains("\"name\": \"Greet\""), config);
        assertTrue(config.matches("(?s).*\"/say three\",\\s*\"commandMode\": \"impulse\",\\s*\"conditional\": true.*\"/say hi\",\\s*\"commandMode\": \"chain\""
            + ".*\"/say two\",\\s*\"commandMode\": \"repeat\".*\"value\": \"/\".*"), config);
        int three = out.indexOf("command /say three by Player"), hi = out.indexOf("command /say hi by Player"), two = out.indexOf("command /say two by Player");
        // three > 0 proves the command was sent at all, and the order three, hi, two matches the
        // dragged rows.
        assertTrue(three > 0 && three < hi && hi < two, out);
    }

    @Test
    void escInTheCommandEditorCancelsBackToTheSlotBeingEdited() throws Exception {
        // One backspace and x turn Slot into Slox; after Add Command and Esc, the slot editor is
        // back with Slox kept and still Commands (1).
        String out = playSlot("click 200 61\npress backspace\ntype x\nclickon Commands (1)\nwait 400\nclick 79 192\npress escape\nwait 400\nshow");
        String shown = out.substring(out.lastIndexOf("> show"));
        assertTrue(shown.contains("screen: zenvalin.client.F34EditSlotScreen") && shown.contains("widget EditBox [Slox]") && shown.contains("\"Commands (1)\""), out);
    }

    @Test
    void systemActionFromTheTypeList() throws Exception {
        // Add Action... at 213,45; list rows 27 px apart (Open Inventory at y 102, Open Chat 130); the first row's delete at 322,76
        String out = playSlot("clickon Actions (0)\nwait 400\nclick 213 45\nwait 400\nclick 150 102\nwait 400\nclick 213 45\nwait 400\nclick 150 130\nwait 400\n"
            + "click 322 76\nshow\nclick 157 213\nwait 400\nshow\n" + APPLY_AND_RUN);
        String[] shows = out.split("> show");
        // Open Inventory was added first and then removed with the first row's delete, so only
        // Open Chat remains.
        assertTrue(shows[1].contains("text \"Open Chat\"") && !shows[1].contains("Open Inventory"), shows[1]);
        // After the button at 157,213 the slot editor shows one action.
        assertTrue(shows[2].contains("\"Actions (1)\""), shows[2]);
        assertTrue(config().matches("(?s).*\"type\": \"chat\".*") && !config().contains("inventory"), config());
        // The /say hi command, listed first in the slot, is logged before the Open Chat action
        // opens the chat screen.
        assertTrue(out.indexOf("screen net.minecraft.client.gui.screens.ChatScreen") > out.indexOf("command /say hi by Player"), out);
    }

    @Test
    void switcherRunsLinesInOrderSkipsFailedConditionsAndRepeatsUntilPressedAgain() throws Exception {
        // The first action holds two commands separated by a blank line, the conditional /say
        // three follows it, a lone / comes next, then a conditional that must never run, then a
        // repeat command.
        String out = play("""
            {"name": "Run", "icon": "minecraft:stone", "actions": [{"value": "/say one\\n\\n/say two"}, {"value": "/say three", "conditional": true},
              {"value": "/"}, {"value": "/say skipped", "conditional": true}, {"value": "/say again", "commandMode": "repeat"}]}
            """, "join\nbind key.f34.open g\npress g\nclick 213 102\ntick 3\npress g\nclick 213 102\ntick 3");
        int one = out.indexOf("command /say one by"), two = out.indexOf("command /say two by"), three = out.indexOf("command /say three by");
        assertTrue(one > 0 && one < two && two < three && three < out.indexOf("command /say again by"), out);
        // "chat: [Player] one" shows the server broadcast the first say.
        assertTrue(out.contains("chat: [Player] one") && !out.contains("skipped"), out);
        // The second press of g and click stop the repeat: at least four again commands are
        // logged, but none after the last click echo.
        String stopped = out.substring(out.lastIndexOf("> click"));
        assertTrue(out.split("command /say again by").length > 4 && !stopped.contains("again"), out);
    }

    @Test
    void systemActionsRunFromSlots() throws Exception {
        StringBuilder slots = new StringBuilder(), script = new StringBuilder("join\nbind key.f34.open g\n");
        // Slot 0 runs four system actions and the others one each; every slot ends with /say after
        // i, so the output shows which slots reached their command.
        String[][] actions = {{"inventory", "screenshot", "toggle_perspective", "toggle_fullscreen"}, {"chat"}, {"pause_menu"}, {"options"}, {"disconnect"}, {"quit"}};
        for (int i = 0; i < actions.length; i++) {
            slots.append(i == 0 ? "" : ",").append("{\"name\": \"S").append(i).append("\", \"icon\": \"minecraft:stone\", \"actions\": [");
            for (String type : actions[i]) slots.append("{\"type\": \"").append(type).append("\"},");
            slots.append("{\"value\": \"/say after ").append(i).append("\"}]}");
            // the six slots sit 31 px apart from x 136
            script.append(i == 5 ? "join\n" : "").append("press g\nclick ").append(136 + 31 * i).append(" 102\ntick\npress escape\n");
        }
        String out = play(slots.toString(), script + "show");
        for (String shown : new String[] {"inventory.InventoryScreen", "camera THIRD_PERSON_BACK", "option fullscreen = true", "overlay: Saved screenshot as ",
            "screens.ChatScreen", "screens.PauseScreen", "options.OptionsScreen", "left world: F34", "say after 0"}) {
            assertTrue(out.contains(shown), shown + "\n" + out);
        }
        // The screenshot action wrote a PNG under screenshots in the game directory.
        assertTrue(Files.list(dir.resolve("screenshots")).anyMatch(f -> f.toString().endsWith(".png")), out);
        // No /say after 4 or 5 appears, so the disconnect and quit slots never reach their
        // command.
        assertFalse(out.contains("say after 4") || out.contains("say after 5"), out);
        // The trace ends right after the click at 291 with the in-game screen and quit, so nothing
        // of the script after that click ran.
        assertTrue(out.strip().endsWith("click 291 102\nscreen none (in game)\nquit"), out);
    }
}
