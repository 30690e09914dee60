// Stands in for LabyMod's MainMenuActivity: LabyMod's main menu, whose document holds the main-menu buttons widget.
package net.labymod.core.client.gui.screen.activity.activities.menu;

import net.labymod.api.client.gui.screen.activity.Activity;
import net.labymod.api.client.gui.screen.widget.widgets.DocumentWidget;
import net.labymod.core.client.gui.screen.widget.widgets.title.ui.MainMenuButtonsWidget;

public final class MainMenuActivity extends Activity {
    @Override
    protected void build(DocumentWidget document) { document.addChild(new MainMenuButtonsWidget()); }
}
