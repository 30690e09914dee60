// Stand-in for Minecraft's SimpleSoundInstance: a sound played once.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final float pitch;

    public SimpleSoundInstance(Identifier location, float pitch) {
        this.location = location;
        this.pitch = pitch;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) { return new SimpleSoundInstance(sound.location(), pitch); }

    /**
     * The volume argument is ignored here, unlike Minecraft, which plays the UI sound at that
     * volume.
     */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) { return forUI(sound, pitch); }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) { return forUI(sound.value(), pitch); }

    @Override
    public Identifier getLocation() { return location; }
}
