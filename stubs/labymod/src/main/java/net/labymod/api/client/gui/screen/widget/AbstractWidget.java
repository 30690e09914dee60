// Stands in for LabyMod's AbstractWidget: ids, children, and initialization. Initializing a widget initializes its
// children; a child added with addChild to a widget already initialized stays uninitialized (LabyMod does not lay
// it out or draw it), addChildInitialized initializes it.
package net.labymod.api.client.gui.screen.widget;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWidget implements Widget {
    private final List<String> ids = new ArrayList<>();
    private final List<Widget> children = new ArrayList<>();
    private boolean initialized;

    public void addId(String... ids) { this.ids.addAll(List.of(ids)); }

    public List<String> getIds() { return ids; }

    @Override
    public boolean hasId(CharSequence id) { return ids.contains(id.toString()); }

    @Override
    public List<Widget> getChildren() { return children; }

    public void addChild(Widget child) { children.add(child); }

    public void addChildInitialized(Widget child) {
        children.add(child);
        if (initialized) child.initialize();
    }

    @Override
    public void initialize() {
        initialized = true;
        for (Widget child : children) child.initialize();
    }

    @Override
    public boolean isInitialized() { return initialized; }
}
