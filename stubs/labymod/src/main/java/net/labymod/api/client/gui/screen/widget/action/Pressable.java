// Stands in for LabyMod's Pressable: what a button does when pressed.
package net.labymod.api.client.gui.screen.widget.action;

public interface Pressable {
    void press();
}
