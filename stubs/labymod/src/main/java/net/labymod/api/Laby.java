// Stands in for LabyMod's Laby: the static way in to the API object and to LabyMod's references.
package net.labymod.api;

public final class Laby {
    private static final LabyAPI API = new LabyAPI();
    private static final References REFERENCES = new References();

    private Laby() {}

    public static LabyAPI labyAPI() { return API; }

    public static References references() { return REFERENCES; }
}
