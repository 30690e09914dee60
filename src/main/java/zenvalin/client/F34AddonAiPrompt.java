/*
 * Builds a request, written to an assistant, for writing an F34 add-on, and appends one sentence
 * naming the language to answer in. The request holds a fixed description of the public add-on
 * API, a worked example and what to deliver. The class keeps no mutable state. forLanguage reduces
 * a Minecraft language code to its language part, looks that part up in a fixed table of English
 * language names, and falls back to English.
 */
package zenvalin.client;

import java.util.Locale;
import java.util.Map;

/**
 * Holds no state and is never instantiated; forLanguage is its only entry point.
 */
public final class F34AddonAiPrompt {
    // Keyed by the language part of a Minecraft language code ("de" for "de_de").
    private static final Map<String, String> LANGUAGES = Map.ofEntries(
            Map.entry("en", "English"),
            Map.entry("ru", "Russian"),
            Map.entry("de", "German"),
            Map.entry("fr", "French"),
            Map.entry("es", "Spanish"),
            Map.entry("uk", "Ukrainian"),
            Map.entry("pt", "Portuguese"),
            Map.entry("pl", "Polish"),
            Map.entry("zh", "Chinese"),
            Map.entry("ja", "Japanese"),
            Map.entry("it", "Italian"),
            Map.entry("ko", "Korean"),
            Map.entry("nl", "Dutch"),
            Map.entry("tr", "Turkish"),
            Map.entry("cs", "Czech"));

    /**
     * In this Java text block, a backslash at a line end joins the next line without a break, and
     * blank lines keep the sections apart. Indentation is trimmed to the closing delimiter, so the
     * example code keeps its relative indent. The block ends with a newline, so the sentence
     * forLanguage appends follows one blank line. The API rules are written out by hand, and
     * nothing here checks them against the zenvalin.api types. The list of commands needing no
     * operator repeats FREE_COMMANDS in F34CommandPermissions and must be kept equal to it by
     * hand.
     */
    private static final String PROMPT = """
            You are helping me write an add-on for F34, a client-side Minecraft 26.1 Forge mod \
            (an action switcher: instances hold buttons, buttons run actions). An F34 add-on is a \
            normal client-side Forge mod that depends on F34 and implements F34's public API in the \
            package zenvalin.api. Use exactly the API below; do not invent other classes or methods.

            1. Entry point: interface zenvalin.api.F34Addon
               - String id(): required. Must match [a-z0-9_.-]+ and be unique among installed \
            add-ons, otherwise the add-on is not loaded.
               - Component name(): required (if it returns null the id is shown instead).
               - default Component description(): Component.empty().
               - default Component creator(): Component.literal("Unknown").
               - default Identifier icon(): f34:textures/gui/add-on.png. A custom icon is drawn from a \
            32x32 texture, e.g. Identifier.fromNamespaceAndPath("mymod", "textures/gui/icon.png").
               - void initialize(F34AddonRegistrar registrar): register everything here. If it throws, \
            everything the add-on registered is removed again and the error is logged.

            2. Registration: create src/main/resources/META-INF/services/zenvalin.api.F34Addon \
            containing one line, the fully qualified name of the implementing class \
            (e.g. com.example.myaddon.MyAddon). F34 finds it with java.util.ServiceLoader, so the \
            class must be public with a public no-argument constructor.

            3. Approval: F34 never runs an unapproved add-on. After installing, the user must open \
            F34's Add-ons screen and press Approve (it lists at most the first 5 discovered add-ons). \
            initialize() runs right after approval and then at every game start; Reject unloads the \
            add-on and removes its instances.

            4. zenvalin.api.F34AddonRegistrar (passed to initialize):
               - void registerAction(String localId, Component name, F34AddonAction action)
                 localId must match [a-z0-9_.-]+. The action's full id becomes "<addon id>:<localId>"; \
            a duplicate id throws IllegalArgumentException. Registered actions appear in F34's action \
            list, so users can add them to their own buttons.
               - void registerInstance(F34AddonInstance instance)
                 Adds (or, on later starts, updates) an instance in the user's F34 config, identified by \
            the add-on id plus instance.localId(). Name, icon and buttons are overwritten on every \
            registration. When first created it is enabled only if enabledByDefault is true and no \
            other instance is enabled.
               - void registerAnimation(String localId, Component name, int frameCount, F34SelectionAnimation animation)
                 The int parameter (named frameCount) is used as the animation DURATION IN \
            MILLISECONDS and must be 50..5000. localId must match [a-z0-9_.-]+, name and animation \
            must not be null, and the full id "<addon id>:<localId>" must not be registered yet; \
            otherwise IllegalArgumentException. The animation moves the selection highlight of the \
            switcher and can be chosen in F34's Display method screen.

            5. Types in zenvalin.api (records validate in their constructors and throw \
            IllegalArgumentException):
               - @FunctionalInterface F34AddonAction { void execute(Minecraft client); }
                 Called on the client thread (from the client tick) when a button runs the action.
               - record F34AddonInstance(String localId, String name, String icon, boolean enabledByDefault, List<F34AddonButton> buttons)
                 localId matches [a-z0-9_.-]+; name and icon not null or blank; buttons copied and \
            must not be empty.
               - record F34AddonButton(String name, String icon, List<F34AddonSlotAction> actions)
                 name and icon not null or blank; actions copied and must not be empty.
                 Icons are strings: an item id such as "minecraft:diamond", "player_head:2d:<player>" \
            or "player_head:3d:<player>", or the file name of a .png/.gif in the f34_textures folder.
               - record F34AddonSlotAction(String kind, String value): kind and value not null.
                 F34AddonSlotAction.command("/say hi") -> kind "command": a chat command; the leading / \
            is optional and the value may hold several commands on separate lines (blank lines are \
            skipped). Buttons whose commands are not in help, list, me, msg, tell, w, teammsg, tm, \
            trigger, random are marked as needing operator rights.
                 F34AddonSlotAction.addonAction("my_action") -> kind "addon": runs this add-on's action \
            "<addon id>:my_action"; the value must match [a-z0-9_.-]+. Register the action before the \
            instance that uses it. Any other kind makes registerInstance throw.
               - @FunctionalInterface F34SelectionAnimation { F34AnimationFrame frame(float seconds); }
                 Despite its name, the argument is the animation progress from 0 to 1 (clamped). \
            If frame() returns null or throws, F34 uses F34AnimationFrame.at(progress).
               - record F34AnimationFrame(float position, float yOffset, float scale)
                 position: how far the highlight has moved from the old slot (0) to the new slot (1); \
            values outside 0..1 overshoot. yOffset: extra vertical offset in pixels. scale: size \
            multiplier. All three must be finite and scale must be > 0.
                 F34AnimationFrame.at(position) = new F34AnimationFrame(position, 0, 1).

            6. Limits: add-on ids, instance ids, action ids and animation ids all use [a-z0-9_.-]+; \
            animation duration 50..5000 ms. There is no limit on how many actions, instances or \
            animations an add-on registers.

            Minimal example (imports: zenvalin.api.*, net.minecraft.network.chat.Component, java.util.List):
            public final class MyAddon implements F34Addon {
                @Override public String id() { return "my_addon"; }
                @Override public Component name() { return Component.literal("My add-on"); }
                @Override public void initialize(F34AddonRegistrar registrar) {
                    registrar.registerAction("greet", Component.literal("Greet"),
                            client -> client.gui.setOverlayMessage(Component.literal("Hello!"), false));
                    registrar.registerAnimation("slide", Component.literal("Slide"), 250,
                            progress -> F34AnimationFrame.at(progress * progress));
                    registrar.registerInstance(new F34AddonInstance("tools", "My tools", "minecraft:diamond", false,
                            List.of(new F34AddonButton("Greet", "minecraft:bell",
                                    List.of(F34AddonSlotAction.addonAction("greet"))))));
                }
            }
            with META-INF/services/zenvalin.api.F34Addon containing: com.example.myaddon.MyAddon

            Ask me what the add-on should do if I have not said it yet, then give me the complete \
            source files, the services file and short build instructions.
            """;

    private F34AddonAiPrompt() {
    }

    /**
     * Accepts any string or null and does not throw. The result is PROMPT, a newline and one
     * sentence naming the answer language.
     */
    public static String forLanguage(String languageCode) {
        // English is the default both for a null code and, through getOrDefault, for any prefix
        // the table lacks.
        String language = "English";
        if (languageCode != null) {
            // Lowering with Locale.ROOT gives the same result on every JVM. Under a Turkish
            // default locale, plain toLowerCase() would turn "I" into a dotless ı, and "IT_IT"
            // would then miss the "it" key.
            String code = languageCode.toLowerCase(Locale.ROOT);
            // Only the part before the first underscore is looked up: "de_DE" becomes "de_de",
            // then "de", which gives German. "pt_br" gives Portuguese and "xx_yy" gives English. A
            // code with no underscore, such as "en", is looked up whole, and an empty code finds
            // nothing and gives English.
            int underscore = code.indexOf('_');
            language = LANGUAGES.getOrDefault(underscore < 0 ? code : code.substring(0, underscore), "English");
        }
        // The parenthesis echoes languageCode as passed, not lowered, so "de_DE" ends the text
        // with "Answer me in German (my Minecraft language is de_DE).". Null gives "Answer me in
        // English." with no parenthesis, and "" gives an empty one.
        return PROMPT + "\nAnswer me in " + language + (languageCode == null ? "" : " (my Minecraft language is " + languageCode + ")") + ".\n";
    }
}
