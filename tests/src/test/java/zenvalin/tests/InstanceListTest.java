/*
 * Writes a config, plays clicks through GameRun, then checks the drawn trace and the config saved
 * on exit, parsed with Gson. The lists start just below a limit: with 24 entries the add button is
 * drawn inactive, and after a delete it is active again. The last test starts with no config at
 * all to reach the first-run design choice.
 */
package zenvalin.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.IntFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The instance list (F34ConfigScreen), an instance's slot list (F34InstanceButtonsScreen) and the first-run design choice, played by clicks. */
class InstanceListTest {
    @TempDir
    Path dir;

    /**
     * designChoicePrompted true keeps the design choice screen from opening over the list.
     */
    private void writeConfig(String instancesJson) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/f34-config.json"), "{\"designChoicePrompted\": true, \"instances\": [" + instancesJson + "]}");
    }

    private JsonArray instances() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/f34-config.json"))).getAsJsonObject().getAsJsonArray("instances");
    }

    /**
     * items(3, f) joins f(1), f(2) and f(3) with commas, ready to go inside a JSON array.
     */
    private static String items(int count, IntFunction<String> item) {
        return IntStream.rangeClosed(1, count).mapToObj(item).collect(Collectors.joining(","));
    }

    private static String backspaces(int n) {
        return "press backspace\n".repeat(n);
    }

    @Test
    void addRenameReIconEnableReorderDeleteUndoRedoAndSave() throws Exception {
        // 23 instances with only I1 enabled; the added New Instance makes 24.
        writeConfig(items(23, i -> "{\"name\": \"I" + i + "\", \"enabled\": " + (i == 1) + "}"));
        String out = GameRun.client(dir, "modconfig f34\nwait 400\nclickon New Instance\nwait 400\nclickon Apply\nwait 400\nclickon Apply\nwait 400\nshow\n"
            // the pencil of the second row: rename I2 to Beta, a diamond sword from the item picker's search
            + "click 200 105\nclick 319 109\nwait 400\nclick 200 99\n" + backspaces(2) + "type Beta\nclickon Item\nwait 400\n"
            + "click 213 36\ntype diamond_sword\nclick 133 65\nwait 400\nclickon Apply\nwait 400\n"
            // its switch on, dragged to the top, deleted, then undo / redo / undo
            + "click 290 108\ndrag 200 105 200 78\nclick 340 84\nwait 400\nshow\nclickon Undo\nclickon Redo\nclickon Undo\nclickon Save");
        String[] shows = out.split("> show\n");
        // At 24 instances New Instance is drawn inactive.
        assertTrue(shows[1].contains("\"New Instance\" at 63,218 90x20 inactive"), out);
        // After Beta is deleted, the button is active again and Beta is no longer drawn.
        assertTrue(shows[2].contains("\"New Instance\" at 63,218 90x20\n") && !shows[2].contains("\"Beta\""), out);
        // Save returns to the title screen, and the next echo is the appended quit.
        assertTrue(out.contains("screen net.minecraft.client.gui.screens.TitleScreen\n> quit"), out);
        JsonArray instances = instances();
        // 24 instances are saved, so the final undo restored Beta, which keeps the top place from
        // the drag, its switch on and its sword icon, while I1 is second and New Instance last.
        assertEquals(24, instances.size(), instances.toString());
        JsonObject beta = instances.get(0).getAsJsonObject();
        assertEquals("Beta|minecraft:diamond_sword|true", beta.get("name").getAsString() + "|" + beta.get("icon").getAsString() + "|" + beta.get("enabled"));
        assertEquals("I1|false", instances.get(1).getAsJsonObject().get("name").getAsString() + "|" + instances.get(1).getAsJsonObject().get("enabled"));
        assertEquals("New Instance", instances.get(23).getAsJsonObject().get("name").getAsString());
    }

    @Test
    void addEditDeleteReorderAndApplySlots() throws Exception {
        writeConfig("{\"name\": \"Kit\", \"enabled\": true, \"buttons\": [" + items(23, i -> "{\"name\": \"S" + i + "\", \"actions\": [{\"value\": \"/say " + i + "\"}]}") + "]}");
        String out = GameRun.client(dir, "modconfig f34\nwait 400\nclickon Edit Instance\nwait 400\n"
            + "clickon Add Button\nwait 400\nclick 200 60\n" + backspaces(10) + "type Hello\nclickon Apply\nwait 400\nshow\n"
            // the pencil of the first row renames S1; the second row is deleted, the third dragged to the top
            + "click 200 68\nclick 318 68\nwait 400\nclick 200 60\n" + backspaces(2) + "type Build\nclickon Apply\nwait 400\n"
            + "click 200 94\nclick 340 98\ndrag 200 94 200 60\nshow\nclickon Apply");
        String[] shows = out.split("> show\n");
        // At 24 slots Add Button is drawn inactive, and after the delete below it is active again.
        assertTrue(shows[1].contains("\"Add Button\" at 63,210 90x20 inactive"), out);
        assertTrue(shows[2].contains("\"Add Button\" at 63,210 90x20\n"), out);
        assertTrue(out.contains("screen zenvalin.client.F34ConfigScreen\n> quit"), out);
        JsonArray buttons = instances().get(0).getAsJsonObject().getAsJsonArray("buttons");
        String names = IntStream.range(0, buttons.size()).mapToObj(i -> buttons.get(i).getAsJsonObject().get("name").getAsString()).collect(Collectors.joining(" "));
        // S1 is renamed to Build, S2 deleted and S3 dragged to the top, then S4 to S23 follow and
        // the added Hello comes last.
        assertEquals("S3 Build " + IntStream.rangeClosed(4, 23).mapToObj(i -> "S" + i).collect(Collectors.joining(" ")) + " Hello", names);
        // Build still holds S1's /say 1, so renaming a slot keeps its actions.
        assertTrue(buttons.get(1).toString().contains("\"value\":\"/say 1\""), buttons.toString());
    }

    @Test
    void aFastDragMovesTheRowAndShiftsTheOthersAndEscOnTheHeadScreenReturnsToTheInstance() throws Exception {
        writeConfig("{\"name\": \"A\", \"enabled\": true}, {\"name\": \"B\"}, {\"name\": \"C\"}, {\"name\": \"D\"}, {\"name\": \"E\"}");
        // each step of this drag passes more than one row; then the pencil of the row now on top, renamed, Head and Esc
        String out = GameRun.client(dir, "modconfig f34\nwait 400\ndrag 200 78 200 600\nclickon Save\nmodconfig f34\nwait 400\nclick 319 82\nwait 400\n"
            + "click 200 99\n" + backspaces(1) + "type Bee\nclickon Head\nwait 400\npress escape\nwait 400\nshow");
        JsonArray instances = instances();
        // A drag from the first row far past the list moves A to the end and shifts B to E up by
        // one.
        assertEquals("B C D E A", IntStream.range(0, 5).mapToObj(i -> instances.get(i).getAsJsonObject().get("name").getAsString()).collect(Collectors.joining(" ")));
        String shown = out.substring(out.lastIndexOf("> show"));
        // The top row is now B, and one backspace plus Bee gives Bee; Esc on the Head screen
        // returns to the instance editor with that unsaved name kept.
        assertTrue(shown.contains("screen: zenvalin.client.F34EditInstanceScreen") && shown.contains("widget EditBox [Bee]"), out);
    }

    @Test
    void theClassicDesignDrawsDisabledButtonsAndTheScrollThumb() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/f34-config.json"), "{\"designChoicePrompted\": true, \"minecraftDesign\": true, \"instances\": ["
            + items(24, i -> "{\"name\": \"I" + i + "\"}") + "]}");
        String out = GameRun.client(dir, "modconfig f34\nwait 400\nscroll 200 100 -3\nwait 100\nshow");
        // In the classic design, New Instance at 24 instances uses the vanilla disabled button
        // sprite.
        assertTrue(out.contains("sprite minecraft:widget/button_disabled (66,216) 90x20\n  text \"New Instance\""), out);
        // After scrolling, a 3x78 button sprite is drawn with a 3x9 highlighted sprite at 353,80.
        assertTrue(out.contains("sprite minecraft:widget/button (353,71) 3x78\n  sprite minecraft:widget/button_highlighted (353,80) 3x9"), out);
    }

    @Test
    void theDesignIsChosenOnceThenTheListOpensDirectly() throws Exception {
        // With no config yet, the first modconfig opens the design choice over the config screen;
        // after the click at 358,130 and Save, the second modconfig opens the list directly.
        String first = GameRun.client(dir, "modconfig f34\nwait 400\nclick 358 130\nwait 400\nclickon Save\nmodconfig f34");
        assertTrue(first.contains("> modconfig f34\nscreen zenvalin.client.F34ConfigScreen\nscreen zenvalin.client.F34DesignChoiceScreen\n"), first);
        assertTrue(first.contains("> modconfig f34\nscreen zenvalin.client.F34ConfigScreen\n> quit"), first);
        String config = Files.readString(dir.resolve("config/f34-config.json"));
        // The saved config records that the choice was made, with minecraftDesign true and
        // cleanDesign false.
        assertTrue(config.contains("\"designChoicePrompted\": true") && config.contains("\"minecraftDesign\": true") && config.contains("\"cleanDesign\": false"), config);
        // A new run on that config shows no design choice at all.
        String again = GameRun.client(dir, "modconfig f34");
        assertFalse(again.contains("DesignChoice"), again);
        assertTrue(again.contains("screen zenvalin.client.F34ConfigScreen"), again);
    }
}
