// The stand-in game's class loader (the host's part, as Forge's): loads the game's and the mods' classes itself,
// passing their bytes through the Mixin transformer; libraries and the launcher come from the parent.
package net.minecraft.launcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BinaryOperator;

public final class TransformingClassLoader extends URLClassLoader {
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.w3c.", "org.xml.",
        "org.spongepowered.", "org.objectweb.", "com.google.", "org.slf4j.", "org.joml.", "net.minecraft.launcher."};

    static {
        ClassLoader.registerAsParallelCapable();
    }

    private final Set<String> loaded = ConcurrentHashMap.newKeySet();
    private volatile BinaryOperator<Object> transformer;

    public TransformingClassLoader(URL[] urls, ClassLoader parent) {
        super("f34-game", urls, parent);
    }

    /** transform(name, bytes) -> bytes; set once Mixin is ready. */
    void setTransformer(BinaryOperator<Object> transformer) { this.transformer = transformer; }

    /** Names of the classes this loader defined, so a run can tell which parts of a mod were touched. */
    public Set<String> loadedClasses() { return loaded; }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = readOwnClass(name);
                if (bytes == null) return super.loadClass(name, resolve);
                BinaryOperator<Object> t = transformer;
                if (t != null) bytes = (byte[]) t.apply(name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
                loaded.add(name);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /** The untransformed bytes of a class from this loader's own jars, or null. */
    public byte[] readOwnClass(String name) {
        URL url = findResource(name.replace('.', '/') + ".class");
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
