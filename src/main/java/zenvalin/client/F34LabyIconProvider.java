package zenvalin.client;

import net.minecraft.resources.Identifier;

// Supplies an icon to show on native LabyMod buttons.
public interface F34LabyIconProvider {
    /**
     * Return null to leave the LabyMod button's icon unchanged.
     */
    Identifier f34$labyIcon();
}
