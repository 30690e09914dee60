// Stand-in for Minecraft's ProfileResolver: offline, a name resolves to its offline UUID.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class ProfileResolver {
    public Optional<GameProfile> fetchByName(String name) {
        // Always present; no online lookup is made.
        return Optional.of(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
    }
}
