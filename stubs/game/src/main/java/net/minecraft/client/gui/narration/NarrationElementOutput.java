// Stand-in for Minecraft's NarrationElementOutput: collects what a narrator would read.
package net.minecraft.client.gui.narration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class NarrationElementOutput {
    public final List<String> lines = new ArrayList<>();

    public void add(String part, Component text) { lines.add(part + ": " + text.getString()); }
}
