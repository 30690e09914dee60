/*
 * Plays scripted client runs through GameRun and checks their text output. withLabyMod adds the
 * jar returned by GameRun.jar("labymod.jar") to the run, and the last test runs without it. Most
 * tests cut the output at the echoed "> command" lines, so that an assertion only sees what one
 * part of the script printed.
 */
package zenvalin.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** F34's LabyMod integration, played with the LabyMod stand-in on the class path (the README's "with LabyMod" start), and without it. */
class LabyModTest {
    /**
     * Opens F34 through the mod list, leaves the first screen with escape, then clicks through to
     * the slot editor. Both the icon test and the run without LabyMod use it.
     */
    private static final String TO_EDIT_SLOT = "modconfig f34\npress escape\nclickon Edit Instance\nclickon Edit\n";

    /**
     * JUnit gives each test its own temporary directory, so a config written in one run never
     * reaches another.
     */
    @TempDir
    Path dir;

    private String withLabyMod(String script) {
        return GameRun.client(dir, script, GameRun.jar("labymod.jar"));
    }

    @Test
    void mainMenuShowsOneF34ButtonThatOpensTheInstanceList() {
        // the wait lets F34's tick probe look at the open main menu too
        String out = withLabyMod("wait 800\nlaby show\nlaby press f34\npress escape\nshow");
        // Keeps only the lines between the "laby show" echo and the "laby press" echo, so a button
        // listed elsewhere in the run can't add to the count.
        String menu = out.substring(out.indexOf("> laby show"), out.indexOf("> laby press"));
        // With limit -1, split keeps trailing empty parts, so parts minus one counts the
        // occurrences: one "ids [f34" gives two parts and a count of 1.
        assertEquals(1, menu.split("ids \\[f34", -1).length - 1, menu);
        assertTrue(menu.contains("icon f34:textures/gui/sprites/pause_menu/f34.png hover \"F34\"\n"), menu);
        assertTrue(out.contains("screen: zenvalin.client.F34ConfigScreen"), out);
    }

    @Test
    void fancyThemeDrawsWithLabyButtonColourAndClicksWithLabySoundAnotherThemeDoesNot() {
        String out = withLabyMod("laby theme fancy\nlaby color 3366CC\nwait 300\nmodconfig f34\npress escape\nlaby fills\nclickon Edit Instance\n"
            + "laby theme vanilla\nwait 300\nlaby fills\nclickon Edit");
        // The output is split at the theme change: fancy holds the first click on Edit Instance,
        // and other holds the Edit click made under the vanilla theme.
        String fancy = out.substring(0, out.indexOf("> laby theme vanilla")), other = out.substring(out.indexOf("> laby theme vanilla"));
        assertTrue(fancy.contains("screen zenvalin.client.F34InstanceButtonsScreen"), out);
        // "(?s)" lets ".*" cross lines, while [^\n]* keeps the colour on the same line as "laby
        // fills".
        assertTrue(fancy.matches("(?s).*laby fills [^\n]*3366CCx.*") && fancy.contains("laby sound BUTTON_CLICK"), fancy);
        assertTrue(other.contains("screen zenvalin.client.F34EditSlotScreen") && other.contains("sound minecraft:ui.button.click"), other);
        assertFalse(other.matches("(?s).*laby fills [^\n]*3366CC.*") || other.contains("laby sound"), other);
    }

    @Test
    void convertedNativeIconButtonCarriesItsF34Icon() {
        String out = withLabyMod(TO_EDIT_SLOT);
        assertTrue(out.contains("laby converted \"Commands (1)\" icon f34:textures/gui/command.png\n"), out);
    }

    @Test
    void withoutLabyModNothingOfItRunsAndNothingIsReported() {
        String out = GameRun.client(dir, TO_EDIT_SLOT);
        assertTrue(out.contains("screen zenvalin.client.F34EditSlotScreen") && out.contains("sound minecraft:ui.button.click"), out);
        // Mixin's own WARN lines name the absent @Pseudo targets; nothing else may speak of LabyMod or fail
        String rest = out.replaceAll("\\[mixin/WARN\\][^\n]*\n", "");
        // "rror" and "xception" catch both the capitalised and the lower-case spellings; the mixin
        // WARN lines were already removed, each together with its newline.
        assertFalse(rest.contains("\n[F34]") || rest.toLowerCase().contains("laby") || rest.contains("rror") || rest.contains("xception"), rest);
    }
}
