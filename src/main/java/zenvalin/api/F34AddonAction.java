/*
 * Callback an add-on supplies, run with the client instance.
 */
package zenvalin.api;

import net.minecraft.client.Minecraft;

@FunctionalInterface
public interface F34AddonAction {
    void execute(Minecraft client);
}
