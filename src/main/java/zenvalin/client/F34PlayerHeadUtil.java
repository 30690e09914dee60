/*
 * Encodes a player-head icon as a string made of the prefix, then "2d:" or "3d:", then the name,
 * and parses that string back. It renders the icon either as an item stack or as a flat face. The
 * render calls start profile lookups lazily and cache the results in concurrent maps keyed by the
 * lower-cased name. Until a lookup finishes, callers get an unresolved profile or the default skin
 * for that name.
 */
package zenvalin.client;

import com.mojang.authlib.GameProfile;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;

public final class F34PlayerHeadUtil {
	private static final String PREFIX = "player_head:";
	private static final Map<String, GameProfile> RESOLVED_PROFILES = new ConcurrentHashMap<>();
	private static final Map<String, PlayerSkin> RESOLVED_SKINS = new ConcurrentHashMap<>();
	private static final Set<String> RESOLVING = ConcurrentHashMap.newKeySet();

	private F34PlayerHeadUtil() {
	}

	public static boolean isPlayerHead(String icon) {
		return icon != null && icon.startsWith(PREFIX);
	}

	public static String createIcon(String username, boolean threeDimensional) {
		// Surrounding spaces are trimmed, so " Alex " and "Alex" encode the same icon.
		return PREFIX + (threeDimensional ? "3d:" : "2d:") + username.trim();
	}

	public static boolean is3D(String icon) {
		return icon != null && icon.startsWith(PREFIX + "3d:");
	}

	public static String username(String icon) {
		if (!isPlayerHead(icon)) return "";
		// The name is whatever follows the first colon after the prefix, so "player_head:3d:Alex"
		// gives "Alex"; with no such colon the name is empty.
		int secondColon = icon.indexOf(':', PREFIX.length());
		return secondColon >= 0 ? icon.substring(secondColon + 1) : "";
	}

	public static ResolvableProfile profile(String icon) {
		String name = username(icon);
		// A blank name falls back to the profile name "Steve".
		return ResolvableProfile.createUnresolved(name.isBlank() ? "Steve" : name);
	}

	public static ItemStack createStack(String icon) {
		ItemStack stack = F34ConfigScreen.createVisualStack(Items.PLAYER_HEAD);
		// The key is lower-cased so that different spellings of one name share a single lookup and
		// cache entry.
		String key = username(icon).toLowerCase(Locale.ROOT);
		requestProfile(icon, key);
		GameProfile resolved = RESOLVED_PROFILES.get(key);
		stack.set(DataComponents.PROFILE, resolved != null ? ResolvableProfile.createResolved(resolved) : profile(icon));
		return stack;
	}

	public static void render2D(GuiGraphicsExtractor graphics, String icon, int x, int y, int size) {
		String key = username(icon).toLowerCase(Locale.ROOT);
		requestProfile(icon, key);
		PlayerSkin skin = RESOLVED_SKINS.get(key);
		PlayerFaceExtractor.extractRenderState(graphics, skin != null ? skin : DefaultPlayerSkin.get(profile(icon).partialProfile()), x, y, size);
	}

	private static void requestProfile(String icon, String key) {
		// Lookups are skipped for blank names, for names already resolved, and for names whose
		// lookup is still running; RESOLVING.add both checks and claims the name.
		if (key.isBlank() || RESOLVED_PROFILES.containsKey(key) || !RESOLVING.add(key)) return;
		Minecraft minecraft = Minecraft.getInstance();
		// RESOLVING is cleared whether the lookup succeeds or fails, so a failed name is retried
		// on a later call; a skin is cached only when the skin manager returns one.
		profile(icon).resolveProfile(minecraft.services().profileResolver())
			.thenAccept(resolved -> {
				RESOLVED_PROFILES.put(key, resolved);
				minecraft.getSkinManager().get(resolved).thenAccept(skin -> skin.ifPresent(value -> RESOLVED_SKINS.put(key, value)));
			}).whenComplete((ignored, error) -> RESOLVING.remove(key));
	}
}
