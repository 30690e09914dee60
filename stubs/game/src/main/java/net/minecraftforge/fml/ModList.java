// Stand-in for Forge's ModList: the mods the launcher loaded.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Static here; Forge's are instance methods via ModList.get().
 */
public final class ModList {
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();

    private ModList() {}

    public static void add(ModContainer container) { MODS.put(container.getModId(), container); }

    public static Optional<ModContainer> getModContainerById(String modId) { return Optional.ofNullable(MODS.get(modId)); }
}
