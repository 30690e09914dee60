// Stands in for LabyMod's references (Laby.references()): here only its sound service.
package net.labymod.api;

import net.labymod.api.client.sound.SoundService;

public final class References {
    private final SoundService soundService = new SoundService();

    public SoundService soundService() { return soundService; }
}
