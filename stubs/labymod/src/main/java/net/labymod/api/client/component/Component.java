// Stands in for LabyMod's Component: here plain text.
package net.labymod.api.client.component;

public final class Component {
    private final String text;

    private Component(String text) { this.text = text; }

    public static Component text(String text) { return new Component(text); }

    @Override
    public String toString() { return text; }
}
