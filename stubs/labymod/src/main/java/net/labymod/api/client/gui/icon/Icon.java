// Stands in for LabyMod's Icon: here a whole texture.
package net.labymod.api.client.gui.icon;

import net.labymod.api.client.resources.ResourceLocation;

public final class Icon {
    private final ResourceLocation texture;

    private Icon(ResourceLocation texture) { this.texture = texture; }

    public static Icon texture(ResourceLocation texture) { return new Icon(texture); }

    public ResourceLocation getResourceLocation() { return texture; }

    @Override
    public String toString() { return texture.toString(); }
}
