/*
 * Holds all client settings in one static, mutable instance that Gson writes to and reads from a
 * pretty-printed JSON file in the Forge config directory. `load` replaces the instance from disk
 * and repairs null lists. It also migrates two older layouts: a top-level button list and
 * single-string button actions. When the file is missing or broken, a default setup is written
 * instead. Settings form a tree of instances, each holding buttons, and each button holds an
 * ordered list of actions. Callers read and change the public fields directly and then call `save`
 * to store them.
 */
package zenvalin.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenvalin.F34;

import net.minecraftforge.fml.loading.FMLPaths;

public class F34Config {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("f34-config.json").toFile();
    
    /**
     * `load` and `createDefaultConfig` both replace this object, so a reference taken before
     * loading can point to a stale config.
     */
    public static F34Config instance = new F34Config();
    
    public boolean bypass_permission = true;
    public boolean showShortcutButtons = true;
    public boolean disableEasterEggs = false;
    public boolean disableAnimations = false;
    public float uiTextScale = 1.0F;
    public float uiGuiScale = 1.0F;
    public boolean designChoicePrompted = false;
    public boolean cleanDesign = false;
    public boolean minecraftDesign = false;
    public boolean cleanSwitcherDesign = false;
    public int switcherOffsetX = 0;
    public int switcherOffsetY = 0;
    public float switcherScale = 1.0F;
    public float switcherRotation = 0.0F;
    public String switcherHeaderBg = "";
    public String switcherBodyBg = "";
    public String switcherButtonBg = "";
    public String switcherSelectedBg = "";
    public int switcherDisplayMode = 0;
    public boolean switcherSelectionAnimation = false;
    public boolean showOpRequiredLabel = true;
    public String switcherAnimationId = "smooth";
    public float switcherAnimationSpeed = 1.0F;
    public String switcherAnimationDirection = "forward";
    public boolean switcherAnimationRepeat = true;
    public String switcherBottomText = "";
    public List<String> approvedAddonIds = new ArrayList<>();
    public List<String> deniedAddonIds = new ArrayList<>();
    public List<InstanceConfig> instances = new ArrayList<>();
    
    /**
     * This is the legacy top-level button list. `load` moves it into a new enabled instance and
     * sets it to null. Gson leaves null fields out by default, so the list disappears from the
     * file on the next save.
     */
    @Deprecated
    public List<ButtonConfig> buttons;

    /**
     * A named group of buttons with its own window layout. While `windowLayoutInitialized` is
     * false, `load` copies the global switcher offsets, scale and backgrounds into this group
     * once.
     */
    public static class InstanceConfig {
        public String name;
        public String icon = "minecraft:stone";
        public boolean enabled = false;
        public String sourceAddonId;
        public String sourceInstanceId;
        public List<ButtonConfig> buttons = new ArrayList<>();
        public int windowOffsetX;
        public int windowOffsetY;
        public float windowScale = 1.0F;
        public float windowRotation;
        public String windowHeaderBg = "";
        public String windowBodyBg = "";
        public String windowButtonBg = "";
        public String windowSelectedBg = "";
        public boolean windowLayoutInitialized;
        public int iconLightLevel = 15;

        /**
         * Gson uses this no-argument constructor, so any field missing from the JSON keeps the
         * initializer default shown above.
         */
        public InstanceConfig() {}

        public InstanceConfig(String name) {
            this.name = name;
            this.icon = "minecraft:stone";
            this.enabled = false;
            this.buttons = new ArrayList<>();
        }

        public InstanceConfig(String name, String icon) {
            this.name = name;
            this.icon = icon;
            this.enabled = false;
            this.buttons = new ArrayList<>();
        }
    }

    public static class ButtonConfig {
        public String name;
        public String icon;
        /**
         * The legacy single command string, kept only so `migrateLegacyAction` can turn it into an
         * entry in `actions`.
         */
        @Deprecated
        public String action;
        public List<ActionConfig> actions = new ArrayList<>();

        public ButtonConfig() {}

        /**
         * A non-empty action string becomes one command action at once, so buttons built here
         * never need migrating.
         */
        public ButtonConfig(String name, String icon, String action) {
            this.name = name;
            this.icon = icon;
            this.action = action;
            if (action != null && !action.isEmpty()) {
                actions.add(ActionConfig.command(action));
            }
        }

        /**
         * Makes a deep copy: each action is copied, so editing the copy never changes `other`.
         * Migration then covers a source that still holds only the legacy string.
         */
        public ButtonConfig(ButtonConfig other) {
            this.name = other.name;
            this.icon = other.icon;
            this.action = other.action;
            if (other.actions != null) {
                for (ActionConfig action : other.actions) {
                    actions.add(new ActionConfig(action));
                }
            }
            migrateLegacyAction();
        }

        /**
         * Can be run again safely. A null list from JSON is replaced, and the legacy string is
         * used only while the list is empty, so actions are never duplicated.
         */
        public void migrateLegacyAction() {
            if (actions == null) {
                actions = new ArrayList<>();
            }
            if (actions.isEmpty() && action != null && !action.isEmpty()) {
                actions.add(ActionConfig.command(action));
            }
        }

        /**
         * The first action is labelled by its value when it is a command and by its type
         * otherwise, and extra actions are counted. For example, two actions starting with
         * "/gamemode creative" give "/gamemode creative  (+1)". No actions give "".
         */
        public String getActionSummary() {
            migrateLegacyAction();
            if (actions.isEmpty()) return "";
            ActionConfig first = actions.get(0);
            String label = "command".equals(first.type) ? first.value : first.type;
            return actions.size() > 1 ? label + "  (+" + (actions.size() - 1) + ")" : label;
        }
    }

    /**
     * A fresh action is an impulse command whose value is just "/".
     */
    public static class ActionConfig {
        public String type = "command";
        public String value = "/";
        public String commandMode = "impulse";
        public boolean conditional = false;
        public boolean continuation = false;
        @Deprecated
        public int repeatCount = 5;

        public ActionConfig() {}

        public ActionConfig(ActionConfig other) {
            this.type = other.type;
            this.value = other.value;
            this.commandMode = other.commandMode;
            this.conditional = other.conditional;
            this.continuation = other.continuation;
            this.repeatCount = other.repeatCount;
        }

        /**
         * Only the command text is set; mode and flags keep their defaults.
         */
        public static ActionConfig command(String command) {
            ActionConfig action = new ActionConfig();
            action.value = command;
            return action;
        }
    }

    /**
     * The first enabled instance wins, even if several are enabled. The returned list is the live
     * config list, and with no enabled instance it is an immutable empty list.
     */
    public static List<ButtonConfig> getActiveButtons() {
        for (InstanceConfig inst : instance.instances) {
            if (inst.enabled) {
                return inst.buttons;
            }
        }
        return Collections.emptyList();
    }

    public static void load() {
        // A missing file is not an error: defaults are built and written at once.
        if (!CONFIG_FILE.exists()) {
            createDefaultConfig();
            return;
        }
        
        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            // Gson returns null for an empty file, and this is turned into a fresh default object.
            instance = GSON.fromJson(reader, F34Config.class);
            if (instance == null) {
                instance = new F34Config();
            }
            // An explicit null in the JSON overwrites a field initializer, so each list is rebuilt
            // before any later code iterates over it.
            if (instance.instances == null) {
                instance.instances = new ArrayList<>();
            }
            if (instance.approvedAddonIds == null) {
                instance.approvedAddonIds = new ArrayList<>();
            }
            if (instance.deniedAddonIds == null) {
                instance.deniedAddonIds = new ArrayList<>();
            }
            for (InstanceConfig instanceConfig : instance.instances) {
                if (instanceConfig.buttons == null) {
                    instanceConfig.buttons = new ArrayList<>();
                }
                // Runs only once per instance: the flag is set here and saved with the instance,
                // so later changes to the global switcher values no longer spread to it.
                if (!instanceConfig.windowLayoutInitialized) {
                    instanceConfig.windowOffsetX = instance.switcherOffsetX;
                    instanceConfig.windowOffsetY = instance.switcherOffsetY;
                    instanceConfig.windowScale = instance.switcherScale;
                    instanceConfig.windowHeaderBg = instance.switcherHeaderBg;
                    instanceConfig.windowBodyBg = instance.switcherBodyBg;
                    instanceConfig.windowButtonBg = instance.switcherButtonBg;
                    instanceConfig.windowSelectedBg = instance.switcherSelectedBg;
                    instanceConfig.windowLayoutInitialized = true;
                }
                for (ButtonConfig button : instanceConfig.buttons) {
                    button.migrateLegacyAction();
                }
            }
            
            // The legacy list becomes an enabled instance named "Default", and the file is saved
            // at once so that the old layout is no longer stored.
            if (instance.buttons != null && !instance.buttons.isEmpty()) {
                InstanceConfig defaultInst = new InstanceConfig("Default", "minecraft:compass");
                defaultInst.enabled = true;
                defaultInst.buttons.addAll(instance.buttons);
                instance.instances.add(defaultInst);
                instance.buttons = null;
                save();
            }
            
            // A config with settings but no instances keeps its settings. `createDefaultConfig`
            // swaps in a fresh object, its instance list is taken, the loaded object is restored,
            // and the file is saved again.
            if (instance.instances.isEmpty()) {
                F34Config loaded = instance;
                createDefaultConfig();
                loaded.instances = instance.instances;
                instance = loaded;
                save();
            }
        } catch (Exception e) {
            // Any read or parse failure moves the file to a ".broken" copy, removing an older copy
            // first so the rename has room, and then falls back to the defaults.
            File broken = new File(CONFIG_FILE.getPath() + ".broken");
            F34.LOGGER.error("Failed to load F34 config, using defaults; the file is kept as " + broken.getName(), e);
            broken.delete();
            CONFIG_FILE.renameTo(broken);
            createDefaultConfig();
        }
    }

    /**
     * The defaults are one enabled instance with four gamemode buttons, and they are saved
     * straight away.
     */
    private static void createDefaultConfig() {
        instance = new F34Config();
        instance.bypass_permission = true;
        InstanceConfig defaultInst = new InstanceConfig("Default Instance", "minecraft:compass");
        defaultInst.enabled = true;
        defaultInst.buttons.add(new ButtonConfig("Creative", "minecraft:grass_block", "/gamemode creative"));
        defaultInst.buttons.add(new ButtonConfig("Survival", "minecraft:iron_sword", "/gamemode survival"));
        defaultInst.buttons.add(new ButtonConfig("Adventure", "minecraft:map", "/gamemode adventure"));
        defaultInst.buttons.add(new ButtonConfig("Spectator", "minecraft:ender_eye", "/gamemode spectator"));
        instance.instances.add(defaultInst);
        save();
    }

    /**
     * Parent directories are created first. A write failure is logged and not thrown, so the
     * in-memory settings stay as they are.
     */
    public static void save() {
        try {
            File parent = CONFIG_FILE.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                GSON.toJson(instance, writer);
            }
        } catch (Exception e) {
            F34.LOGGER.error("Failed to save F34 config", e);
        }
    }
}
