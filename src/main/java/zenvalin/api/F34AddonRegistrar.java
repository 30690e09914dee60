/*
 * Callbacks an add-on uses during initialize to register actions, button instances and selection
 * animations with a frame count.
 */
package zenvalin.api;

import net.minecraft.network.chat.Component;

public interface F34AddonRegistrar {
    void registerAction(String localId, Component name, F34AddonAction action);

    void registerInstance(F34AddonInstance instance);

    void registerAnimation(String localId, Component name, int frameCount, F34SelectionAnimation animation);
}
