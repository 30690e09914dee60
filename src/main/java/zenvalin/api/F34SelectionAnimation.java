/*
 * Maps elapsed seconds to the animation frame to draw.
 */
package zenvalin.api;

@FunctionalInterface
public interface F34SelectionAnimation {
    F34AnimationFrame frame(float seconds);
}
