// Stand-in for Minecraft's DefaultPlayerSkin: the default skin chosen from the profile id, as Minecraft does.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private DefaultPlayerSkin() {}

    public static PlayerSkin get(GameProfile profile) {
        int index = Math.floorMod(profile.id().hashCode(), NAMES.length);
        // Only wide models are picked here; Minecraft also picks slim ones.
        return new PlayerSkin(Identifier.withDefaultNamespace("textures/entity/player/wide/" + NAMES[index] + ".png"), false);
    }
}
