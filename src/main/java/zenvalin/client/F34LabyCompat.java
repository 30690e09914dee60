/*
 * Reaches the LabyMod API only through reflection: Class.forName, getMethod and invoke, with
 * errors caught, so the client runs whether or not LabyMod is present. It reads the current theme
 * and its button colour, refreshing them at most every 250 ms, and puts provider icons on native
 * buttons. It also adds an F34 button to the LabyMod main menu that opens F34ConfigScreen. The
 * button is attached both by an event listener, a dynamic proxy registered on the event bus, and
 * by a poll limited to once every 750 ms. Both routes end in addMainMenuButton, which skips
 * containers that already hold a child with the id "f34".
 */
package zenvalin.client;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public final class F34LabyCompat {

    // Cached result of whether LabyMod's "fancy" theme is active.
    private static long lastThemeCheck;
    /**
     * Refreshed by isFancyTheme at most every 250 ms; stays false whenever any lookup fails.
     */
    private static boolean fancyTheme;
    /**
     * Replaced by the theme's configured colour, reset to this default when reading it fails, and
     * left as it is while the theme is not fancy.
     */
    private static int fancyButtonColor = 0x1EE4E6E9;
    /**
     * Non-null only after a successful registration, which makes registerLabyEvents run its work
     * once; a failed attempt can be retried.
     */
    private static Object activityListener;
    private static long lastMainMenuProbe;
    /**
     * Limits probe error logging to one message until a probe succeeds again.
     */
    private static boolean mainMenuProbeErrorReported;

    private F34LabyCompat() {}

    public static boolean isFancyTheme() {
        long now = System.currentTimeMillis();
        // Calls within 250 ms of the last check return the cached answer, e.g. checks at 0 ms and
        // 100 ms query the API only once.
        if (now - lastThemeCheck < 250L) return fancyTheme;
        lastThemeCheck = now;
        try {
            Class<?> labyCls = Class.forName("net.labymod.api.Laby");
            Object labyApi = labyCls.getMethod("labyAPI").invoke(null);
            Object themeService = labyApi.getClass().getMethod("themeService").invoke(labyApi);
            Object theme = themeService.getClass().getMethod("currentTheme").invoke(themeService);
            // String.valueOf turns a null id into the text "null", which never matches "fancy".
            fancyTheme = "fancy".equalsIgnoreCase(String.valueOf(theme.getClass().getMethod("getId").invoke(theme)));
            if (fancyTheme) {
                try {
                    Object config = theme.getClass().getMethod("getOrLoadThemeConfig").invoke(theme);
                    Object property = config.getClass().getMethod("buttonColor").invoke(config);
                    Object value = property.getClass().getMethod("get").invoke(property);
                    fancyButtonColor = (Integer) value.getClass().getMethod("get").invoke(value);
                } catch (Throwable ignored) {
                    fancyButtonColor = 0x1EE4E6E9;
                }
            }
        } catch (Throwable ignored) { fancyTheme = false; }
        return fancyTheme;
    }

    public static int fancyButtonColor() {
        // Refreshes the cached theme state first, so the colour matches the current theme.
        isFancyTheme();
        return fancyButtonColor;
    }

    /** Applies the provider's icon to a native LabyMod button widget. */
    public static void applyNativeButtonIcon(Object source, Object labyButtonWidget) {
        // Only F34LabyIconProvider sources are handled; a null widget or null icon does nothing.
        if (!(source instanceof F34LabyIconProvider provider) || labyButtonWidget == null) return;
        Identifier identifier = provider.f34$labyIcon();
        if (identifier == null) return;
        try {
            // Rebuilds the Minecraft Identifier as a LabyMod ResourceLocation from the same
            // namespace and path.
            Class<?> resourceLocationClass = Class.forName("net.labymod.api.client.resources.ResourceLocation");
            Object resourceLocation = resourceLocationClass.getMethod("create", String.class, String.class)
                    .invoke(null, identifier.getNamespace(), identifier.getPath());
            Class<?> iconClass = Class.forName("net.labymod.api.client.gui.icon.Icon");
            Object icon = iconClass.getMethod("texture", resourceLocationClass).invoke(null, resourceLocation);
            labyButtonWidget.getClass().getMethod("updateIcon", iconClass).invoke(labyButtonWidget, icon);
        } catch (Throwable ignored) {}
    }

    /** Registers a proxy listener for LabyMod's ActivityInitializeEvent on its event bus. */
    public static void registerLabyEvents() {
        if (activityListener != null) return;
        try {
            Class<?> labyCls = Class.forName("net.labymod.api.Laby");
            Object labyApi = labyCls.getMethod("labyAPI").invoke(null);
            Object eventBus = labyApi.getClass().getMethod("eventBus").invoke(labyApi);
            Object registry = eventBus.getClass().getMethod("registry").invoke(eventBus);
            Class<?> subscribeClass = Class.forName("net.labymod.api.event.method.SubscribeMethod");
            Class<?> eventClass = Class.forName("net.labymod.api.event.client.gui.screen.ActivityInitializeEvent");
            Method callback = F34LabyCompat.class.getMethod(
                    "handleActivityInitializeEvent", Object.class);
            // The array lets the proxy's copy method return the proxy itself, which is only known
            // after it is created.
            Object[] holder = new Object[1];
            // The proxy stands in for a SubscribeMethod: "invoke" forwards the event to
            // handleActivityInitializeEvent, and the other methods return fixed metadata, with
            // null for any unlisted method.
            Object listener = Proxy.newProxyInstance(subscribeClass.getClassLoader(),
                    new Class<?>[] {subscribeClass}, (proxy, method, args) -> switch (method.getName()) {
                        case "invoke" -> { handleActivityInitializeEvent(args[0]); yield null; }
                        case "getMethod" -> callback; case "getEventType" -> eventClass;
                        case "getListener" -> F34LabyCompat.class; case "getClassLoader" -> F34LabyCompat.class.getClassLoader();
                        case "classLoaderExclusive", "background" -> false; case "isInClassLoader" -> args[0] == F34LabyCompat.class.getClassLoader();
                        case "getAddon", "getLabyEvent" -> null; case "getPriority" -> (byte) 0;
                        case "copy" -> holder[0]; case "toString" -> "F34ActivityInitializeListener";
                        // Identity-based hashCode and equals make the proxy equal only to itself.
                        case "hashCode" -> System.identityHashCode(proxy); case "equals" -> proxy == args[0];
                        default -> null;
                    });
            holder[0] = listener;
            registry.getClass().getMethod("register", subscribeClass).invoke(registry, listener);
            activityListener = listener;
            System.out.println("[F34] Registered LabyMod activity listener");
        } catch (ClassNotFoundException ignored) {
        } catch (Throwable e) { System.err.println("[F34] Could not register LabyMod activity listener: " + e); }
    }

    public static void handleActivityInitializeEvent(Object event) {
        try {
            Object activity = event.getClass().getMethod("activity").invoke(event);
            // Only the main menu activity matters; every other activity is ignored.
            if (!activity.getClass().getName().equals(
                    "net.labymod.core.client.gui.screen.activity.activities.menu.MainMenuActivity")) return;
            Object document = activity.getClass().getMethod("document").invoke(activity);
            // A fresh identity set for each search keeps visited-node tracking from leaking
            // between searches.
            Object container = findWidget(document, "net.labymod.core.client.gui.screen.widget.widgets.title.ui.MainMenuButtonsWidget", Collections.newSetFromMap(new IdentityHashMap<>()));
            if (container != null) { addMainMenuButton(container); System.out.println("[F34] Attached F34 to the LabyMod main menu"); }
            else System.err.println("[F34] LabyMod main-menu button container was not found");
        } catch (Throwable e) { System.err.println("[F34] Could not handle LabyMod main-menu initialization: " + e); }
    }

    /**
     * Periodically probes the open LabyMod activities for the main menu and
     * adds F34 to its button container if it is not already present.
     */
    public static void ensureMainMenuButton() {
        long now = System.currentTimeMillis();
        // Probes at most every 750 ms, and the timestamp moves even when the setting below turns
        // the button off.
        if (now - lastMainMenuProbe < 750L) return; lastMainMenuProbe = now;
        if (!F34Config.instance.showShortcutButtons) return;
        try {
            Class<?> labyCls = Class.forName("net.labymod.api.Laby");
            Object labyApi = labyCls.getMethod("labyAPI").invoke(null);
            Object minecraft = labyApi.getClass().getMethod("minecraft").invoke(labyApi);
            Object window = minecraft.getClass().getMethod("minecraftWindow").invoke(minecraft);
            Object activities = window.getClass().getMethod("getOpenActivities").invoke(window);
            // A non-iterable result returns early without clearing the error flag.
            if (!(activities instanceof Iterable<?> all)) return;
            for (Object activity : all) {
                if (activity == null || !activity.getClass().getName().equals(
                        "net.labymod.core.client.gui.screen.activity.activities.menu.MainMenuActivity")) continue;
                Object document = activity.getClass().getMethod("document").invoke(activity);
                Object container = findWidget(document, "net.labymod.core.client.gui.screen.widget.widgets.title.ui.MainMenuButtonsWidget", Collections.newSetFromMap(new IdentityHashMap<>()));
                if (container != null) addMainMenuButton(container);
            }
            // A full pass without exceptions re-enables error logging for later failures.
            mainMenuProbeErrorReported = false;
        } catch (ClassNotFoundException ignored) {
        } catch (Throwable e) {
            if (!mainMenuProbeErrorReported) { mainMenuProbeErrorReported = true; System.err.println("[F34] Could not probe the LabyMod main menu: " + e); }
        }
    }

    /** Depth-first search of the widget tree for a widget with the given class name. */
    private static Object findWidget(Object node, String className, Set<Object> visited) {
        // visited uses identity, so cycles or shared nodes in the tree are each entered once and
        // cannot recurse forever.
        if (node == null || !visited.add(node)) return null;
        if (node.getClass().getName().equals(className)) return node;
        try {
            // A node without a getChildren method throws and is treated as a leaf with nothing
            // found.
            Object children = node.getClass().getMethod("getChildren").invoke(node);
            if (children instanceof Iterable<?> values) for (Object child : values) {
                Object found = findWidget(child, className, visited); if (found != null) return found;
            }
        } catch (Throwable ignored) {}
        return null;
    }

    public static boolean playButtonSound() {
        // Only the fancy theme uses the LabyMod sound; true tells the caller a sound was played.
        if (!isFancyTheme()) return false;
        try {
            Class<?> labyCls = Class.forName("net.labymod.api.Laby");
            Object references = labyCls.getMethod("references").invoke(null);
            Object sounds = references.getClass().getMethod("soundService").invoke(references);
            Class<?> soundTypeCls = Class.forName("net.labymod.api.client.sound.SoundType");
            Object buttonClick = soundTypeCls.getField("BUTTON_CLICK").get(null);
            sounds.getClass().getMethod("play", soundTypeCls).invoke(sounds, buttonClick);
            return true;
        } catch (Throwable ignored) { return false; }
    }

    public static void addMainMenuButton(Object container) {
        // Both attach routes pass through here, so the setting blocks the button everywhere.
        if (!F34Config.instance.showShortcutButtons) return;
        if (container == null) return;
        try {
            Class<?> widgetClass = Class.forName("net.labymod.api.client.gui.screen.widget.Widget");
            Object childrenObject = container.getClass().getMethod("getChildren").invoke(container);
            // The duplicate check runs only when the children form a List; a child with the id
            // "f34" means the button is already present.
            if (childrenObject instanceof List<?> children) {
                Method hasId = widgetClass.getMethod("hasId", CharSequence.class);
                for (Object child : children) if (Boolean.TRUE.equals(hasId.invoke(child, "f34"))) return;
            }

            Class<?> resourceLocationClass = Class.forName("net.labymod.api.client.resources.ResourceLocation");
            Object resourceLocation = resourceLocationClass.getMethod("create", String.class, String.class)
                    .invoke(null, "f34", "textures/gui/sprites/pause_menu/f34.png");
            Class<?> iconClass = Class.forName("net.labymod.api.client.gui.icon.Icon");
            Object icon = iconClass.getMethod("texture", resourceLocationClass).invoke(null, resourceLocation);
            Class<?> pressableClass = Class.forName("net.labymod.api.client.gui.screen.widget.action.Pressable");
            Object pressable = Proxy.newProxyInstance(pressableClass.getClassLoader(), new Class<?>[] {pressableClass}, (proxy, method, args) -> {
                // press schedules opening F34ConfigScreen on the client instead of switching
                // screens inside the callback.
                switch (method.getName()) { case "press" -> { Minecraft minecraft = Minecraft.getInstance(); minecraft.schedule(() -> minecraft.setScreen(new F34ConfigScreen(null, 0))); } case "toString" -> { return "F34MainMenuPressable"; } case "hashCode" -> { return System.identityHashCode(proxy); } case "equals" -> { return proxy == args[0]; } }
                return null;
            });
            Class<?> buttonClass = Class.forName("net.labymod.api.client.gui.screen.widget.widgets.input.ButtonWidget");
            Object button = buttonClass.getMethod("icon", iconClass, pressableClass).invoke(null, icon, pressable);
            // The "f34" id is what the duplicate check above looks for.
            buttonClass.getMethod("addId", String[].class).invoke(button, (Object) new String[] {"f34", "quick-play", "icon-button"});
            // The hover text is optional; a failure here still lets the button be added.
            try {
                Class<?> componentClass = Class.forName("net.labymod.api.client.component.Component");
                Object component = componentClass.getMethod("text", String.class).invoke(null, "F34");
                buttonClass.getMethod("setHoverComponent", componentClass).invoke(button, component);
            } catch (Throwable ignored) {}
            boolean initialized = false;
            // If the initialization state cannot be read, the container is treated as not
            // initialized and plain addChild is used.
            try { initialized = Boolean.TRUE.equals(container.getClass().getMethod("isInitialized").invoke(container)); } catch (Throwable ignored) {}
            if (initialized) container.getClass().getMethod("addChildInitialized", widgetClass).invoke(container, button);
            else container.getClass().getMethod("addChild", widgetClass).invoke(container, button);
        } catch (Throwable e) { System.err.println("[F34] Could not attach the LabyMod main-menu button: " + e); }
    }
}
