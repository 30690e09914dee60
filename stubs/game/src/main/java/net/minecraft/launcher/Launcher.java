// The stand-in game's entry point (the host's part, as Forge's launcher): reads each mod jar's META-INF/mods.toml,
// finds its @Mod class, boots Mixin with the mixin configs the mods list, and starts the game
// (net.minecraft.client.main.Game) inside the transforming class loader. The working directory is the game directory.
//
//   java -jar stub-game.jar [--server] <mod.jar> [<more mod jars>...]
package net.minecraft.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        boolean server = false;
        List<File> jars = new ArrayList<>();
        for (String arg : args) {
            if (arg.equals("--server")) server = true;
            else jars.add(new File(arg).getAbsoluteFile());
        }
        System.setProperty("joml.nounsafe", "true");
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));

        List<URL> urls = new ArrayList<>();
        urls.add(Launcher.class.getProtectionDomain().getCodeSource().getLocation());
        List<String[]> mods = new ArrayList<>();
        List<String> mixinConfigs = new ArrayList<>();
        for (File jar : jars) {
            urls.add(jar.toURI().toURL());
            readMod(jar, mods, mixinConfigs);
        }
        TransformingClassLoader loader = new TransformingClassLoader(urls.toArray(URL[]::new), Launcher.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);

        MixinService.loader = loader;
        System.setProperty("mixin.service", MixinService.class.getName());
        MixinBootstrap.init();
        for (String config : mixinConfigs) Mixins.addConfiguration(config);
        MixinEnvironment.getDefaultEnvironment().setSide(server ? MixinEnvironment.Side.SERVER : MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        loader.setTransformer((name, bytes) -> MixinService.transform((String) name, (byte[]) bytes));

        Class<?> game = Class.forName("net.minecraft.client.main.Game", true, loader);
        game.getMethod("run", boolean.class, List.class, BufferedReader.class, PrintStream.class).invoke(null, server, mods, in, out);
        System.exit(0);
    }

    /** Adds {modId, displayName, @Mod class} for a jar with mods.toml, and the mixin configs it lists. */
    private static void readMod(File file, List<String[]> mods, List<String> mixinConfigs) throws Exception {
        try (JarFile jar = new JarFile(file)) {
            JarEntry toml = jar.getJarEntry("META-INF/mods.toml");
            if (toml == null) return;
            String text = new String(jar.getInputStream(toml).readAllBytes(), StandardCharsets.UTF_8);
            String modId = value(text, "modId");
            String displayName = value(text, "displayName");
            Matcher m = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(text);
            while (m.find()) mixinConfigs.add(m.group(1));
            String entry = null;
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements() && entry == null; ) {
                JarEntry classFile = e.nextElement();
                if (classFile.getName().endsWith(".class") && modAnnotationValue(jar.getInputStream(classFile).readAllBytes()) instanceof String id && id.equals(modId)) {
                    entry = classFile.getName().replace('/', '.').replace(".class", "");
                }
            }
            mods.add(new String[]{modId, displayName != null ? displayName : modId, entry});
        }
    }

    private static String value(String toml, String key) {
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        return m.find() ? m.group(1) : null;
    }

    private static Object modAnnotationValue(byte[] bytes) {
        Object[] found = new Object[1];
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals(MOD_ANNOTATION)) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) { found[0] = value; }
                };
            }
        }, ClassReader.SKIP_CODE);
        return found[0];
    }
}
