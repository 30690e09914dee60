// Stand-in for Minecraft's client: the current screen, the joined world and player, options, sounds, textures,
// and a task queue. The launcher (net.minecraft.launcher.Game) drives it and prints what it reports.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.Services;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.ProfileResolver;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;
    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    public final Options options;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final File gameDirectory;
    private final Consumer<String> reporter;
    private final SoundManager soundManager;
    private final TextureManager textureManager = new TextureManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final SkinManager skinManager = new SkinManager();
    private final Services services = new Services(new ProfileResolver());
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Set<Integer> heldKeys = new HashSet<>();
    private MinecraftServer integratedServer;
    private int windowWidth = 854;
    private int windowHeight = 480;
    private boolean running = true;

    public Minecraft(File gameDirectory, Consumer<String> reporter) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.reporter = reporter;
        this.soundManager = new SoundManager(reporter);
        this.options = new Options();
    }

    public static Minecraft getInstance() { return instance; }

    public void report(String line) { reporter.accept(line); }

    public void setScreen(Screen next) {
        // Unlike Minecraft, a null screen while the player is dead does not open the death screen.
        if (next == null && level == null) next = new TitleScreen();
        if (screen != null) screen.removed();
        screen = next;
        report("screen " + (next == null ? "none (in game)" : next.getClass().getName()));
        if (next != null) {
            next.added();
            next.init(getGuiWidth(), getGuiHeight());
        }
    }

    public void setWindowSize(int width, int height) {
        windowWidth = width;
        windowHeight = height;
        if (screen != null) screen.resize(getGuiWidth(), getGuiHeight());
    }

    /** GUI scale as Minecraft's "auto": the largest of 1..4 that keeps the GUI at least 320x240. */
    public int getGuiScale() {
        int scale = 1;
        while (scale < 4 && windowWidth / (scale + 1) >= 320 && windowHeight / (scale + 1) >= 240) scale++;
        return scale;
    }

    public int getGuiWidth() { return windowWidth / getGuiScale(); }

    public int getGuiHeight() { return windowHeight / getGuiScale(); }

    public SoundManager getSoundManager() { return soundManager; }

    public TextureManager getTextureManager() { return textureManager; }

    public LanguageManager getLanguageManager() { return languageManager; }

    public SkinManager getSkinManager() { return skinManager; }

    public Services services() { return services; }

    /**
     * Builds a fresh target of the window size on each call instead of returning the client's
     * single main target.
     */
    public RenderTarget getMainRenderTarget() { return new RenderTarget(windowWidth, windowHeight); }

    /**
     * Always the player, where Minecraft returns its separate camera entity.
     */
    public Entity getCameraEntity() { return player; }

    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }

    public void setIntegratedServer(MinecraftServer server) { integratedServer = server; }

    public void execute(Runnable task) { tasks.add(task); }

    public void schedule(Runnable task) { tasks.add(task); }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public void setKeyHeld(int key, boolean held) {
        if (held) heldKeys.add(key);
        else heldKeys.remove(key);
    }

    /**
     * Reads only keys fed through setKeyHeld, not the window's live key state.
     */
    public boolean hasShiftDown() { return heldKeys.contains(InputConstants.KEY_LSHIFT) || heldKeys.contains(InputConstants.KEY_RSHIFT); }

    public boolean hasControlDown() { return heldKeys.contains(InputConstants.KEY_LCONTROL) || heldKeys.contains(InputConstants.KEY_RCONTROL); }

    /** Joins a world on the integrated server as the given player. */
    public void joinWorld(ServerPlayer serverPlayer) {
        integratedServer.addPlayer(serverPlayer);
        level = new ClientLevel();
        player = new LocalPlayer(new ClientPacketListener(integratedServer, serverPlayer), serverPlayer.permissions());
        report("joined world as " + serverPlayer.getName() + (serverPlayer.isOperator() ? " (operator)" : " (not an operator)"));
        setScreen(null);
    }

    public void disconnect(Component reason) {
        if (level == null) return;
        integratedServer.removePlayer("Player");
        level = null;
        player = null;
        report("left world: " + reason.getString());
        setScreen(null);
    }

    public void stop() {
        running = false;
        report("quit");
    }

    public boolean isRunning() { return running; }
}
