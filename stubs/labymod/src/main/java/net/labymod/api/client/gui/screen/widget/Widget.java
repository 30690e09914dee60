// Stands in for LabyMod's Widget: a node of an activity's widget tree.
package net.labymod.api.client.gui.screen.widget;

import java.util.List;

public interface Widget {
    boolean hasId(CharSequence id);

    List<? extends Widget> getChildren();

    void initialize();

    boolean isInitialized();
}
