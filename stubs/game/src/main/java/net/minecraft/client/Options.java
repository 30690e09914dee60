// Stand-in for Minecraft's Options: F3 (debug modifier) and F4 (switch game mode) bindings, camera, fullscreen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class Options {
    public static final KeyMapping.Category DEBUG = KeyMapping.Category.register(Identifier.withDefaultNamespace("debug"));
    public final KeyMapping keyDebugModifier = new KeyMapping("key.debug.modifier", InputConstants.Type.KEYSYM, InputConstants.KEY_F3, DEBUG);
    public final KeyMapping keyDebugSwitchGameMode = new KeyMapping("key.debug.switchGameMode", InputConstants.Type.KEYSYM, InputConstants.KEY_F4, DEBUG);
    private final OptionInstance<Boolean> fullscreen = new OptionInstance<>("fullscreen", false);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType type) {
        cameraType = type;
        Minecraft.getInstance().report("camera " + type);
    }

    public OptionInstance<Boolean> fullscreen() { return fullscreen; }
}
