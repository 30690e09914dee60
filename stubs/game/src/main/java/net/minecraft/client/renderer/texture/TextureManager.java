// Stand-in for Minecraft's TextureManager: textures registered at run time, and whether a texture exists at all
// (registered, vanilla, or a PNG in the resources on the class path).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> registered = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        // A replaced texture is left open here, unlike Minecraft, which closes the old one.
        registered.put(id, texture);
        Minecraft.getInstance().report("texture registered " + id + " (" + texture + ")");
    }

    public boolean exists(Identifier id, boolean sprite) {
        if (registered.containsKey(id) || id.getNamespace().equals("minecraft")) return true;
        String path = sprite ? "textures/gui/sprites/" + id.getPath() + ".png" : id.getPath();
        return Thread.currentThread().getContextClassLoader().getResource("assets/" + id.getNamespace() + "/" + path) != null;
    }
}
