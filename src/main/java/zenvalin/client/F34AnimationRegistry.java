/*
 * Keeps a static registry mapping animation ids to named, timed easing callbacks, filled with the
 * built-in set at class load and extended or pruned per addon. Addon ids are namespaced as
 * addonId:localId and entries keep registration order, so built-ins come first. Lookups fall back
 * to the smooth entry, and frame clamps progress and turns a null result or any thrown error from
 * a callback into a plain frame at that progress.
 */
package zenvalin.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zenvalin.api.F34AnimationFrame;
import zenvalin.api.F34SelectionAnimation;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public final class F34AnimationRegistry {
	/**
	 * A null addonId marks a built-in; the list screen groups rows on this.
	 */
	public record AnimationType(String id, Component name, int durationMillis, F34SelectionAnimation animation, String addonId) {}

	private static final Map<String, AnimationType> TYPES = new LinkedHashMap<>();

	static {
		// Ease-out cubic: at p 0.5 it gives 1 - 0.125 = 0.875.
		builtin("smooth", "gui.f34.animation.smooth", 180, p -> F34AnimationFrame.at(1f - cube(1f - p)));
		builtin("linear", "gui.f34.animation.linear", 220, F34AnimationFrame::at);
		builtin("accelerate", "gui.f34.animation.accelerate", 240, p -> F34AnimationFrame.at(p * p * p));
		builtin("ease_in_out", "gui.f34.animation.ease_in_out", 260, p -> F34AnimationFrame.at(p < .5f ? 4 * p * p * p : 1 - cube(-2 * p + 2) / 2));
		builtin("bounce", "gui.f34.animation.bounce", 360, p -> F34AnimationFrame.at(bounce(p)));
		// Goes past 1 near the end: at p 0.8 it gives 1 - 0.0216 + 0.0681, about 1.046, then
		// settles at 1.
		builtin("overshoot", "gui.f34.animation.overshoot", 320, p -> F34AnimationFrame.at(1 + 2.70158f * cube(p - 1) + 1.70158f * square(p - 1)));
		builtin("elastic", "gui.f34.animation.elastic", 420, p -> F34AnimationFrame.at(p == 0 || p == 1 ? p : (float) (Math.pow(2, -10 * p) * Math.sin((p * 10 - .75) * (2 * Math.PI / 3)) + 1)));
		// Progress is eased by smooth; the second argument follows a negative sine that reaches
		// -10 at p 0.5 and returns to 0.
		builtin("hop", "gui.f34.animation.hop", 300, p -> new F34AnimationFrame(smooth(p), (float) -Math.sin(Math.PI * p) * 10, 1));
		builtin("wave", "gui.f34.animation.wave", 360, p -> new F34AnimationFrame(smooth(p), (float) Math.sin(2 * Math.PI * p) * 5, 1));
		builtin("pulse", "gui.f34.animation.pulse", 300, p -> new F34AnimationFrame(smooth(p), 0, 1 + (float) Math.sin(Math.PI * p) * .28f));
	}

	private F34AnimationRegistry() {}

	private static void builtin(String id, String key, int ms, F34SelectionAnimation animation) {
		TYPES.put(id, new AnimationType(id, Component.translatable(key), ms, animation, null));
	}

	static void registerAddon(String addonId, String localId, Component name, int durationMillis, F34SelectionAnimation animation) {
		// Only the local id is checked; addonId is used as given.
		if (localId == null || !localId.matches("[a-z0-9_.-]+")) throw new IllegalArgumentException("Invalid animation id: " + localId);
		if (durationMillis < 50 || durationMillis > 5_000) throw new IllegalArgumentException("Animation duration must be 50..5000 ms");
		if (name == null || animation == null) throw new IllegalArgumentException("Animation name and callback are required");
		String id = addonId + ":" + localId;
		// The check is on the prefixed id, so two addons may reuse the same local id.
		if (TYPES.containsKey(id)) throw new IllegalArgumentException("Duplicate animation id: " + id);
		TYPES.put(id, new AnimationType(id, name, durationMillis, animation, addonId));
	}

	public static AnimationType get(String id) { return TYPES.getOrDefault(id, TYPES.get("smooth")); }
	/**
	 * Returns a snapshot, so callers can iterate while addons register or unregister.
	 */
	public static List<AnimationType> getTypes() { return List.copyOf(TYPES.values()); }
	static int countAddon(String addonId) { return (int) TYPES.values().stream().filter(v -> addonId.equals(v.addonId())).count(); }
	static void unregisterAddon(String addonId) { TYPES.entrySet().removeIf(e -> addonId.equals(e.getValue().addonId())); }

	public static F34AnimationFrame frame(String id, float progress) {
		// Callbacks only ever see progress in 0 to 1.
		progress = Mth.clamp(progress, 0, 1);
		try {
			F34AnimationFrame result = get(id).animation().frame(progress);
			return result == null ? F34AnimationFrame.at(progress) : result;
		} catch (Throwable ignored) {
			return F34AnimationFrame.at(progress);
		}
	}

	private static float smooth(float p) { return 1 - cube(1 - p); }
	private static float square(float p) { return p * p; }
	private static float cube(float p) { return p * p * p; }
	/**
	 * Four parabolic pieces; at p 0.5 the second applies: 0.5 - 0.545 = -0.045, squared times
	 * 7.5625 gives 0.0156, plus 0.75 is 0.7656.
	 */
	private static float bounce(float p) {
		float n = 7.5625f, d = 2.75f;
		if (p < 1 / d) return n * p * p;
		// The compound assignment is evaluated before the right-hand p is read, so the shifted
		// value is squared.
		if (p < 2 / d) return n * (p -= 1.5f / d) * p + .75f;
		if (p < 2.5f / d) return n * (p -= 2.25f / d) * p + .9375f;
		return n * (p -= 2.625f / d) * p + .984375f;
	}
}
