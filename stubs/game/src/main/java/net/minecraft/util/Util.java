// Stand-in for Minecraft's Util: the platform's "open" (reported, not performed, since the stand-in has no desktop).
package net.minecraft.util;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {}

    public static OS getPlatform() { return PLATFORM; }

    public static final class OS {
        public void open(File file) { Minecraft.getInstance().report("open folder " + file.getAbsolutePath()); }

        public void open(Path path) { open(path.toFile()); }

        public void openFile(File file) { open(file); }
    }
}
