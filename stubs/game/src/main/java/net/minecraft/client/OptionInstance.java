// Stand-in for Minecraft's OptionInstance: one option's value.
package net.minecraft.client;

public class OptionInstance<T> {
    private final String name;
    private T value;

    public OptionInstance(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public T get() { return value; }

    public void set(T value) {
        // Stores without validation and reports even an unchanged value.
        this.value = value;
        Minecraft.getInstance().report("option " + name + " = " + value);
    }
}
