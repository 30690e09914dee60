/*
 * Contract for an add-on: an id and name, overridable description, creator and icon defaults, and
 * an initialize hook that receives a registrar.
 */
package zenvalin.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public interface F34Addon {
    String id();

    Component name();

    default Component description() {
        return Component.empty();
    }

    default Component creator() {
        return Component.literal("Unknown");
    }

    default Identifier icon() {
        return Identifier.fromNamespaceAndPath("f34", "textures/gui/add-on.png");
    }

    void initialize(F34AddonRegistrar registrar);
}
