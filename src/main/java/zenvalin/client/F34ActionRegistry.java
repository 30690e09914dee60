/*
 * Holds the action types selectable for slots, keyed by id in insertion order, so listings show
 * built-ins first and then add-on types in the order they were added. Built-in types are
 * registered in the static block. Add-on types get ids prefixed with the add-on id and a colon and
 * can be removed as a group. The executor and editor look types up here by id.
 */
package zenvalin.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

public final class F34ActionRegistry {
    /**
     * addonId is null for built-in types and set for add-on types.
     */
    public record ActionType(String id, Component name, Consumer<Minecraft> executor, String addonId) {
    }

    private static final Map<String, ActionType> TYPES = new LinkedHashMap<>();

	static {
		// Disconnects only when a connection exists; the reason text is the literal F34.
		register("disconnect", Component.translatable("gui.f34.action.disconnect"), m -> { if (m.getConnection() != null) m.getConnection().getConnection().disconnect(Component.literal("F34")); });
		register("quit", Component.translatable("gui.f34.action.quit"), Minecraft::stop);
		register("inventory", Component.translatable("gui.f34.action.inventory"), m -> { if (m.player != null) m.setScreen(new InventoryScreen(m.player)); });
		register("chat", Component.translatable("gui.f34.action.chat"), m -> m.setScreen(new ChatScreen("", false)));
		register("pause_menu", Component.translatable("gui.f34.action.pause_menu"), m -> m.setScreen(new PauseScreen(true)));
		register("options", Component.translatable("gui.f34.action.options"), m -> m.setScreen(new OptionsScreen(null, m.options, m.level != null)));
		// The screenshot result message is put on the overlay through execute, which queues it on
		// the client thread.
		register("screenshot", Component.translatable("gui.f34.action.screenshot"), m -> Screenshot.grab(m.gameDirectory, m.getMainRenderTarget(), text -> m.execute(() -> m.gui.setOverlayMessage(text, false))));
		register("toggle_perspective", Component.translatable("gui.f34.action.toggle_perspective"), m -> {
			CameraType old = m.options.getCameraType();
			m.options.setCameraType(old.cycle());
			// The entity post effect is rechecked only when switching between first and third
			// person; null is passed for third person.
			if (old.isFirstPerson() != m.options.getCameraType().isFirstPerson()) m.gameRenderer.checkEntityPostEffect(m.options.getCameraType().isFirstPerson() ? m.getCameraEntity() : null);
		});
		register("toggle_fullscreen", Component.translatable("gui.f34.action.toggle_fullscreen"), m -> m.options.fullscreen().set(!m.options.fullscreen().get()));
	}

	private F34ActionRegistry() {
    }

	public static void register(String id, Component name, Consumer<Minecraft> executor) {
		// The id command is reserved because the executor handles that type itself before
		// consulting the registry.
		if (id == null || id.isBlank() || "command".equals(id)) throw new IllegalArgumentException("Invalid F34 action id: " + id);
		if (TYPES.containsKey(id)) throw new IllegalArgumentException("Duplicate F34 action id: " + id);
		TYPES.put(id, new ActionType(id, name, executor, null));
	}

	static void registerAddon(String addonId, String localId, Component name, Consumer<Minecraft> executor) {
		if (localId == null || !localId.matches("[a-z0-9_.-]+")) throw new IllegalArgumentException("Invalid F34 addon action id: " + localId);
		// Namespaced as addonId:localId, for example tools:jump, so two add-ons can use the same
		// local id.
		String id = addonId + ":" + localId;
		if (TYPES.containsKey(id)) throw new IllegalArgumentException("Duplicate F34 action id: " + id);
		TYPES.put(id, new ActionType(id, name, executor, addonId));
	}

	public static List<ActionType> getTypes() {
		// Returns an immutable snapshot of all types in registration order.
		return List.copyOf(TYPES.values());
	}

	public static ActionType get(String id) {
		return TYPES.get(id);
	}

	public static List<ActionType> getAddonTypes(String addonId) {
		return TYPES.values().stream().filter(type -> addonId.equals(type.addonId())).toList();
	}

    static void unregisterAddon(String addonId) {
        // Removes every type owned by the add-on; built-ins have a null addonId and are never
        // matched.
        TYPES.entrySet().removeIf(entry -> addonId.equals(entry.getValue().addonId()));
    }
}
