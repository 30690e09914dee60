// Stand-in for Minecraft's GameRenderer: the post effect follows the camera entity.
package net.minecraft.client.renderer;

import net.minecraft.world.entity.Entity;

public class GameRenderer {
    public void checkEntityPostEffect(Entity entity) {}
}
