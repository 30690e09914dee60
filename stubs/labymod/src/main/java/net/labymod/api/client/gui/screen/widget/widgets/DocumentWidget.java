// Stands in for LabyMod's DocumentWidget: the root of an activity's widget tree.
package net.labymod.api.client.gui.screen.widget.widgets;

import net.labymod.api.client.gui.screen.widget.AbstractWidget;

public final class DocumentWidget extends AbstractWidget {
}
