/*
 * Sets up the client side: loads config and addons, runs the compatibility hook, and creates two
 * key mappings in an "f34" category, which are then registered through the key-mapping event. A
 * client tick listener drives F34ActionExecutor and opens screens when those keys are pressed.
 */
package zenvalin.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;

public final class F34Client {
    public static KeyMapping f34KeyBinding;
    public static KeyMapping f34SettingsKeyBinding;
    public static KeyMapping.Category f34Category;

    private F34Client() {}

    public static void initialize() {
        F34Config.load();
        F34AddonManager.load();
        F34LabyCompat.registerLabyEvents();
        f34Category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("f34", "f34"));
        // InputConstants.UNKNOWN leaves both keys unbound until the player assigns them.
        f34KeyBinding = new KeyMapping("key.f34.open", InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), f34Category);
        f34SettingsKeyBinding = new KeyMapping("key.f34.settings", InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), f34Category);
        // Both mapping fields are assigned before either listener is added, so registerKeyMappings
        // finds them set.
        RegisterKeyMappingsEvent.BUS.addListener(F34Client::registerKeyMappings);
        TickEvent.ClientTickEvent.Post.BUS.addListener(F34Client::onClientTick);
    }

    private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(f34KeyBinding);
        event.register(f34SettingsKeyBinding);
    }

    /**
     * Each queued press is consumed, and both keys act only with no screen open and a world
     * loaded. The open key shows the multi-instance switcher when more than one configured
     * instance is enabled, and the single switcher otherwise.
     */
    private static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        F34ActionExecutor.tick(client);
        F34LabyCompat.ensureMainMenuButton();
        while (f34KeyBinding.consumeClick()) if (client.screen == null && client.level != null) client.setScreen(F34Config.instance.instances.stream().filter(i -> i.enabled).count() > 1 ? new F34MultiSwitcherScreen() : new F34SwitcherScreen());
        while (f34SettingsKeyBinding.consumeClick()) if (client.screen == null && client.level != null) client.setScreen(new F34ConfigScreen(null));
    }
}
