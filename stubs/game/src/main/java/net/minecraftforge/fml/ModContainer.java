// Stand-in for Forge's ModContainer: a loaded mod, its info and its extension points.
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class ModContainer {
    private final IModInfo info;
    private final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();

    public ModContainer(String modId, String displayName) { this.info = new IModInfo(modId, displayName); }

    public String getModId() { return info.getModId(); }

    public IModInfo getModInfo() { return info; }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<? extends T> supplier) { extensions.put(point, supplier); }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        Supplier<?> supplier = extensions.get(point);
        return supplier == null ? Optional.empty() : Optional.of(point.cast(supplier.get()));
    }

    public record IModInfo(String getModId, String getDisplayName) {}
}
