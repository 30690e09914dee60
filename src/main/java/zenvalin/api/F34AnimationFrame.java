/*
 * One sampled state of a selection animation. Construction rejects NaN or infinite values and a
 * non-positive scale, and at() gives an unshifted, unscaled frame at a position.
 */
package zenvalin.api;

public record F34AnimationFrame(float position, float yOffset, float scale) {
    public F34AnimationFrame {
        if (!Float.isFinite(position) || !Float.isFinite(yOffset)
                || !Float.isFinite(scale) || scale <= 0.0F) {
            throw new IllegalArgumentException(
                    "Animation frame values must be finite and scale must be positive"
            );
        }
    }

    public static F34AnimationFrame at(float position) {
        return new F34AnimationFrame(position, 0.0F, 1.0F);
    }
}
