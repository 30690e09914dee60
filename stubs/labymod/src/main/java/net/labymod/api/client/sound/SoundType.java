// Stands in for LabyMod's SoundType: the UI sounds its sound service plays.
package net.labymod.api.client.sound;

public enum SoundType {
    BUTTON_CLICK
}
