// Stands in for LabyMod's SoundService: reports each sound it plays.
package net.labymod.api.client.sound;

import net.minecraft.client.Minecraft;

public final class SoundService {
    /**
     * Only reports; LabyMod's plays the sound.
     */
    public void play(SoundType type) { Minecraft.getInstance().report("laby sound " + type); }
}
