// Stand-in for Minecraft's SkinManager: with no network every profile gets its default skin.
package net.minecraft.client.resources;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.PlayerSkin;

public class SkinManager {
    public CompletableFuture<Optional<PlayerSkin>> get(GameProfile profile) {
        return CompletableFuture.completedFuture(Optional.of(DefaultPlayerSkin.get(profile)));
    }
}
