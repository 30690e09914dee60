// Stand-in for Minecraft's ResolvableProfile: a player head's profile, by name until resolved.
package net.minecraft.world.item.component;

import java.util.concurrent.CompletableFuture;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.players.ProfileResolver;

public final class ResolvableProfile {
    private final String name;
    private final GameProfile resolved;

    private ResolvableProfile(String name, GameProfile resolved) {
        this.name = name;
        this.resolved = resolved;
    }

    public static ResolvableProfile createUnresolved(String name) { return new ResolvableProfile(name, null); }

    public static ResolvableProfile createResolved(GameProfile profile) { return new ResolvableProfile(profile.name(), profile); }

    /**
     * Looks the name up, throwing if unknown; Minecraft's needs no lookup.
     */
    public GameProfile partialProfile() { return resolved != null ? resolved : new ProfileResolver().fetchByName(name).orElseThrow(); }

    /**
     * Completes at once; Minecraft's may finish later.
     */
    public CompletableFuture<GameProfile> resolveProfile(ProfileResolver resolver) {
        if (resolved != null) return CompletableFuture.completedFuture(resolved);
        return CompletableFuture.completedFuture(resolver.fetchByName(name).orElse(partialProfile()));
    }

    public String name() { return name; }
}
