// Stands in for LabyMod's ConfigProperty: a setting's value.
package net.labymod.api.configuration.loader.property;

public final class ConfigProperty<T> {
    private T value;

    public ConfigProperty(T value) { this.value = value; }

    public T get() { return value; }

    public void set(T value) { this.value = value; }
}
