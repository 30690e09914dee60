// Stands in for LabyMod's ResourceLocation: a namespace and a path.
package net.labymod.api.client.resources;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Unchecked here; LabyMod's, built on Minecraft's, rejects invalid characters.
     */
    public static ResourceLocation create(String namespace, String path) { return new ResourceLocation(namespace, path); }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }
}
