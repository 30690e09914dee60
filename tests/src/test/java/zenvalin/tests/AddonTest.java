/*
 * Drives the game through GameRun with the example add-on jar and checks the printed trace: an
 * add-on starts pending, its instance, slots, animation and action are drawn only once it is
 * approved, and a rejection is read back from the config on the next start. All runs of one test
 * share the @TempDir game directory, so the config each run writes is what the next run reads. The
 * How-to test checks the copied prompt against the one F34AddonAiPrompt builds. The last test
 * assembles a jar of the nested Faulty add-ons at run time and expects each one to be refused
 * without leaving any entries behind.
 */
package zenvalin.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.network.chat.Component;
import zenvalin.api.F34Addon;
import zenvalin.api.F34AddonButton;
import zenvalin.api.F34AddonInstance;
import zenvalin.api.F34AddonRegistrar;
import zenvalin.api.F34AddonSlotAction;
import zenvalin.api.F34AnimationFrame;
import zenvalin.client.F34AddonAiPrompt;

/** Add-ons (F34AddonManager, F34AddonsScreen, the action / animation / instance lists) with the example add-on loaded. */
class AddonTest {
    /**
     * JUnit creates a fresh directory for each test method, and every GameRun call in that test
     * uses it as the game directory, which is how the config carries from one game run to the
     * next.
     */
    @TempDir
    Path dir;

    // A fresh instance list, the animation list (Display Method, animation on, style) and the action type list
    // (Edit Instance, Edit of the first slot, Actions), each shown.
    private static final String LISTS = """
        modconfig f34
        wait 200
        show
        clickon Display Method
        wait 200
        click 100 98
        click 140 98
        wait 200
        show
        press escape
        modconfig f34
        clickon Edit Instance
        wait 200
        clickon Edit
        wait 200
        clickon Actions (0)
        wait 200
        click 213 46
        wait 200
        show
        press escape
        """;
    // On the Add-ons screen (scaled to fit): its first add-on's Approve / Reject, and Cancel.
    private static final String APPROVE = "click 318 70\n", REJECT = "click 352 70\n", CANCEL = "click 285 203\nwait 300\n";

    /**
     * Checks that the six strings drawn for the example add-on are either all present (shown true)
     * or all absent in the given slice of output, so one helper serves both the approved and the
     * pending or rejected checks.
     */
    private static void assertExampleShown(String out, boolean shown) {
        for (String drawn : List.of("text \"Example Tools\"", "text \"From Example Add-on · Buttons: 2",
                "text \"From Add-ons\"", "text \"Swing · Example Add-on\"", "text \"Say Hello\"", "text \"From Example Add-on\"")) {
            // out.contains(drawn) == shown covers both directions in one assertion, and on failure
            // the message prints !shown, which is the state actually found.
            assertTrue(out.contains(drawn) == shown, drawn + " shown: " + !shown + "\n" + out);
        }
    }

    @Test
    void pendingThenApprovedThenRejectedAcrossARestartThenApprovedAgain() {
        // The first run shows the Add-ons screen before approving anything, approves and cancels
        // back, walks LISTS, then opens the switcher with g twice and clicks two slots, whose
        // /list and hello output is checked below.
        String out = GameRun.client(dir, "join\nbind key.f34.open g\nmodconfig f34\nclick 69 112\nwait 200\nshow\nclickon Add-ons\nwait 200\nshow\n"
            + APPROVE + CANCEL + "show\npress escape\n" + LISTS
            + "modconfig f34\nclick 291 109\npress escape\npress g\nwait 200\nclick 198 102\npress g\nwait 200\nclick 229 102",
            GameRun.jar("addon.jar"));
        // The echoed line "> " + APPROVE splits the trace into the pending part before the approve
        // click and the approved part after it; if the echo were missing, indexOf would give -1
        // and substring would throw instead of passing.
        String pending = out.substring(0, out.indexOf("> " + APPROVE)), approved = out.substring(out.indexOf("> " + APPROVE));
        assertTrue(pending.contains("sprite minecraft:notification/1") && pending.contains("text \"Example Add-on  [Pending]\""), out);
        assertExampleShown(pending, false);
        assertExampleShown(approved, true);
        // Once the add-on is approved, no notification sprite of any number is drawn anymore.
        assertFalse(approved.contains("notification/"), out);
        // back on the instance list that was open before the Add-ons screen, the approved instance is there
        assertTrue(approved.substring(0, approved.indexOf("> press escape")).contains("text \"Example Tools\""), out);
        // The [server] line shows the slot's /list reached the server as a command, and the chat
        // line shows its reply.
        assertTrue(approved.contains("[server] command /list by Player") && approved.contains("chat: Players online: Player"), out);
        assertTrue(approved.contains("chat: Hello from the example add-on!"), out);

        // The second run starts on the config from the first, rejects the add-on, saves and walks
        // LISTS again, so every list drawn after the reject click must lack the example entries.
        out = GameRun.client(dir, "modconfig f34\nclickon Add-ons\nwait 200\n" + REJECT + "show\n" + CANCEL + "clickon Save\n" + LISTS,
            GameRun.jar("addon.jar"));
        assertTrue(out.contains("text \"Example Add-on  [Rejected]\""), out);
        assertExampleShown(out.substring(out.indexOf("> " + REJECT)), false);

        // The third run's first show comes before any click, so the [Rejected] tag and the missing
        // notification there can only come from the config written at the end of the second run.
        out = GameRun.client(dir, "modconfig f34\nclickon Add-ons\nwait 200\nshow\n" + CANCEL + "press escape\n" + LISTS
            + "modconfig f34\nclickon Add-ons\nwait 200\n" + APPROVE + CANCEL + "press escape\n" + LISTS, GameRun.jar("addon.jar"));
        String restarted = out.substring(0, out.indexOf("> " + APPROVE));
        assertTrue(restarted.contains("text \"Example Add-on  [Rejected]\"") && !restarted.contains("notification/"), out);
        assertExampleShown(restarted, false);
        assertExampleShown(out.substring(out.indexOf("> " + APPROVE)), true);
    }

    @Test
    void howToScreenCopiesThePromptInTheSelectedLanguage() {
        // The language is switched to de_de before the Add-ons screen and its How-to screen are
        // opened, so the copied prompt must be the German one.
        String out = GameRun.client(dir, "lang de_de\nmodconfig f34\nclick 69 112\nwait 200\nclickon Add-ons\nwait 200\nclick 140 203\nwait 200\nclick 150 216",
            GameRun.jar("addon.jar"));
        String prompt = F34AddonAiPrompt.forLanguage("de_de");
        assertTrue(out.contains("screen zenvalin.client.F34AddonHelpScreen"), out);
        // The expected text is built with the same F34AddonAiPrompt.forLanguage call, and both its
        // length and its first line must match, so a prompt in another language or a cut-short
        // prompt fails.
        assertTrue(out.contains("clipboard set (" + prompt.length() + " chars): " + prompt.lines().findFirst().orElseThrow()), out);
    }

    /** Registers an action, an animation and an instance (all named "Leftover"), then breaks one of the registries' rules. */
    public abstract static class Faulty implements F34Addon {
        private final String id;

        Faulty(String id) { this.id = id; }

        @Override public String id() { return id; }

        @Override public Component name() { return Component.literal(id); }

        /**
         * Registers one entry of each kind under local ids before fault runs, so a failing add-on
         * has already put entries into the registrar; the test then checks that none of them, all
         * named Leftover, survive.
         */
        @Override public void initialize(F34AddonRegistrar registrar) {
            registrar.registerAction("act", Component.literal("Leftover action"), client -> {});
            registrar.registerAnimation("anim", Component.literal("Leftover animation"), 300, F34AnimationFrame::at);
            registrar.registerInstance(new F34AddonInstance("tools", "Leftover instance", "minecraft:stone", true,
                List.of(new F34AddonButton("Leftover", "minecraft:stone", List.of(F34AddonSlotAction.addonAction("act"))))));
            fault(registrar);
        }

        /**
         * The base class does nothing here, so BadId fails on its id alone.
         */
        void fault(F34AddonRegistrar registrar) {}
    }

    /**
     * An id with a space and a capital letter; the config lists it as approved, yet it must be
     * refused as invalid.
     */
    public static final class BadId extends Faulty { public BadId() { super("Bad Id"); } }

    public static final class BrokenConstructor extends Faulty {
        public BrokenConstructor() {
            super("faulty.ctor");
            // The exception is thrown after super returns, so creating the provider fails and
            // initialize never runs.
            throw new IllegalStateException("Broken add-on constructor");
        }
    }

    public static final class DuplicateAction extends Faulty {
        public DuplicateAction() { super("faulty.dup"); }
        /**
         * Registers act a second time; the expected error names it faulty.dup:act, so action ids
         * are qualified by the add-on id.
         */
        @Override void fault(F34AddonRegistrar r) { r.registerAction("act", Component.literal("Leftover action"), client -> {}); }
    }

    public static final class ShortAnimation extends Faulty {
        public ShortAnimation() { super("faulty.short"); }
        /**
         * A duration of 49 ms is one below the 50..5000 ms range named in the expected error.
         */
        @Override void fault(F34AddonRegistrar r) { r.registerAnimation("blink", Component.literal("Leftover animation"), 49, F34AnimationFrame::at); }
    }

    public static final class NoButtons extends Faulty {
        public NoButtons() { super("faulty.empty"); }
        @Override void fault(F34AddonRegistrar r) { r.registerInstance(new F34AddonInstance("empty", "Leftover instance", "minecraft:stone", false, List.of())); }
    }

    @Test
    void faultyAddonsAreNotLoadedAndLeaveNothingWhileTheExampleRuns() throws Exception {
        // The jar is built from the compiled nested classes and a META-INF/services list, so the
        // faulty add-ons are found the same way as the example add-on.
        Path jar = dir.resolve("faulty-addons.jar");
        // Locates the test classes' output location from Faulty's code source; Files.list below
        // needs it to be a directory.
        Path classes = Path.of(Faulty.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.list(classes.resolve("zenvalin/tests"))) {
            // Copies every AddonTest$ class file, nested add-ons and lambdas alike, under their
            // package path.
            for (Path file : files.filter(f -> f.getFileName().toString().startsWith("AddonTest$")).toList()) {
                out.putNextEntry(new JarEntry("zenvalin/tests/" + file.getFileName()));
                out.write(Files.readAllBytes(file));
            }
            out.putNextEntry(new JarEntry("META-INF/services/zenvalin.api.F34Addon"));
            // a provider whose class is missing and one whose constructor throws come first; the others still load
            out.write(Stream.of("zenvalin.tests.AddonTest$Missing", BrokenConstructor.class.getName(), BadId.class.getName(), DuplicateAction.class.getName(),
                ShortAnimation.class.getName(), NoButtons.class.getName()).map(c -> c + "\n").reduce("", String::concat).getBytes(StandardCharsets.UTF_8));
        }
        Files.createDirectories(dir.resolve("config"));
        // Approves example and every faulty id with a valid-looking entry so their initialize
        // actually runs, and adds one user instance so the config is saved with real content that
        // can be searched for Leftover.
        Files.writeString(dir.resolve("config/f34-config.json"),
            """
            {"designChoicePrompted": true, "approvedAddonIds": ["example", "Bad Id", "faulty.dup", "faulty.short", "faulty.empty"],
             "instances": [{"name": "Mine", "icon": "minecraft:stone", "buttons": [{"name": "List", "icon": "minecraft:map", "actions": [{"type": "command", "value": "/list"}]}]}]}
            """);

        String out = GameRun.client(dir, "modconfig f34\nclickon Add-ons\nwait 200\nshow\n" + CANCEL + LISTS, GameRun.jar("addon.jar"), jar.toString());
        assertTrue(out.contains("Provider zenvalin.tests.AddonTest$Missing not found") && out.contains("Broken add-on constructor"), out);
        assertTrue(out.contains("Invalid F34 addon id: Bad Id") && !out.contains("text \"Bad Id"), out);
        // The id in the duplicate-action message is qualified, faulty.dup:act, even though the
        // add-on registered the action as act.
        assertTrue(out.contains("Failed to initialize approved F34 addon faulty.dup") && out.contains("Duplicate F34 action id: faulty.dup:act"), out);
        assertTrue(out.contains("Failed to initialize approved F34 addon faulty.short") && out.contains("Animation duration must be 50..5000 ms"), out);
        assertTrue(out.contains("Failed to initialize approved F34 addon faulty.empty") && out.contains("An instance needs at least one button"), out);
        // Nothing of a faulty add-on is drawn or logged as loaded, not even the entries it
        // registered before its fault.
        assertFalse(out.contains("loaded F34 addon faulty") || out.contains("Leftover"), out);
        assertTrue(out.contains("Approved and loaded F34 addon example"), out);
        assertExampleShown(out, true);
        // The config written on exit holds no Leftover entries either.
        assertFalse(Files.readString(dir.resolve("config/f34-config.json")).contains("Leftover"));
    }
}
