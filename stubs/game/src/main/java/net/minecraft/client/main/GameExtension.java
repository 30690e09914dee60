// The stand-in game's hook for a platform mod that is present (here: the LabyMod stand-in), found with
// ServiceLoader: it hears about screens and ticks and may take launcher actions of its own.
package net.minecraft.client.main;

import java.io.PrintStream;

import net.minecraft.client.gui.screens.Screen;

public interface GameExtension {
    default void screenOpened(Screen screen) {}

    default void tick() {}

    /** Handles an action line that starts with this extension's word; false if the word is not its own. */
    default boolean action(String verb, String arguments, PrintStream out) { return false; }
}
