// Stands in for LabyMod's Activity (a LabyMod screen): its document, built when it initializes.
package net.labymod.api.client.gui.screen.activity;

import net.labymod.api.client.gui.screen.widget.widgets.DocumentWidget;

public abstract class Activity {
    protected DocumentWidget document = new DocumentWidget();

    public DocumentWidget document() { return document; }

    /** Builds the document afresh and initializes it. */
    public void initialize() {
        document = new DocumentWidget();
        build(document);
        document.initialize();
    }

    protected abstract void build(DocumentWidget document);
}
