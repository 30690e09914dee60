// Stand-in for Minecraft's Services: only the (offline) profile resolver.
package net.minecraft.server;

import net.minecraft.server.players.ProfileResolver;

public record Services(ProfileResolver profileResolver) {}
