/*
 * Registers one action that posts a chat line, one instance of two buttons and one selection
 * animation, all from initialize. The second button names the action by its local id "hello", so
 * the action is registered before the instance. The id, name and creator methods return fixed
 * values.
 */
package zenvalin.example;

import java.util.List;

import net.minecraft.network.chat.Component;
import zenvalin.api.F34Addon;
import zenvalin.api.F34AddonButton;
import zenvalin.api.F34AddonInstance;
import zenvalin.api.F34AddonRegistrar;
import zenvalin.api.F34AddonSlotAction;
import zenvalin.api.F34AnimationFrame;

/** An F34 add-on as another mod writes one: an action, an instance whose button uses it, and a selection animation. */
public final class ExampleAddon implements F34Addon {
    @Override
    public String id() {
        return "example";
    }

    @Override
    public Component name() {
        return Component.literal("Example Add-on");
    }

    @Override
    public Component creator() {
        return Component.literal("F34");
    }

    @Override
    public void initialize(F34AddonRegistrar registrar) {
        registrar.registerAction("hello", Component.literal("Say Hello"),
                client -> client.gui.getChat().addMessage(Component.literal("Hello from the example add-on!")));
        registrar.registerInstance(new F34AddonInstance("tools", "Example Tools", "minecraft:diamond", false, List.of(
                new F34AddonButton("Who Is On", "minecraft:compass", List.of(F34AddonSlotAction.command("/list"))),
                new F34AddonButton("Hello", "minecraft:emerald", List.of(F34AddonSlotAction.addonAction("hello"))))));
        // The y offset is sin(π·progress)·-6, which is 0 at progress 0 and at progress 1 and -6
        // pixels at progress 0.5. The highlight therefore arcs upward halfway while its position
        // follows progress linearly at scale 1.
        registrar.registerAnimation("swing", Component.literal("Swing"), 400,
                progress -> new F34AnimationFrame(progress, (float) Math.sin(Math.PI * progress) * -6, 1));
    }
}
