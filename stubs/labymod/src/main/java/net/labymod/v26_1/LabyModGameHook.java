// Stands in for LabyMod's own hooks into Minecraft 26.1 (in LabyMod, its mixins into the client), joined to the
// stand-in game as a GameExtension: when the title screen opens, LabyMod's main menu activity opens in its place
// (initialized, listed among the open activities, ActivityInitializeEvent fired); on the other screens the vanilla
// buttons are converted to LabyMod widgets (those that carry an icon are reported). Actions of its own ("laby ..."):
// show, press ID, theme ID, color RRGGBB|AARRGGBB, fills. See the README.
package net.labymod.v26_1;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.labymod.api.Laby;
import net.labymod.api.client.gui.icon.Icon;
import net.labymod.api.client.gui.screen.activity.Activity;
import net.labymod.api.client.gui.screen.widget.Widget;
import net.labymod.api.client.gui.screen.widget.widgets.input.ButtonWidget;
import net.labymod.api.event.client.gui.screen.ActivityInitializeEvent;
import net.labymod.api.util.Color;
import net.labymod.core.client.gui.screen.activity.activities.menu.MainMenuActivity;
import net.labymod.core.client.gui.screen.widget.widgets.title.ui.MainMenuButtonsWidget;
import net.labymod.v26_1.client.gui.screen.widget.converter.ButtonConverter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.GameExtension;
import net.minecraft.resources.Identifier;

public final class LabyModGameHook implements GameExtension {
    private final ButtonConverter converter = new ButtonConverter();
    private Screen seen;
    private MainMenuActivity mainMenu;

    @Override
    public void screenOpened(Screen screen) {
        if (screen == seen) return;
        seen = screen;
        List<Activity> open = Laby.labyAPI().minecraft().minecraftWindow().getOpenActivities();
        if (mainMenu != null) open.remove(mainMenu);
        mainMenu = null;
        if (screen instanceof TitleScreen) {
            mainMenu = new MainMenuActivity();
            mainMenu.initialize();
            open.add(mainMenu);
            Laby.labyAPI().eventBus().fire(new ActivityInitializeEvent(mainMenu));
        } else if (screen != null) {
            for (GuiEventListener child : screen.children()) {
                if (!(child instanceof AbstractButton button)) continue;
                ButtonWidget widget = converter.createDefault(button);
                if (widget.icon() != null) Minecraft.getInstance().report("laby converted \"" + widget.text() + "\" icon " + icon(widget.icon()));
            }
        }
    }

    /** Screens F34 or the game change outside the game's own setScreen calls are noticed on the next tick. */
    @Override
    public void tick() { screenOpened(Minecraft.getInstance().screen); }

    @Override
    public boolean action(String verb, String arguments, PrintStream out) {
        if (!verb.equals("laby")) return false;
        String[] a = arguments.split(" ");
        switch (a[0]) {
            case "show" -> {
                if (mainMenu == null) out.println("laby: the main menu is not open");
                else for (Widget child : buttonsWidget().getChildren()) {
                    if (!(child instanceof ButtonWidget b)) continue;
                    out.println("laby button" + (b.text() != null ? " \"" + b.text() + "\"" : "") + " ids " + b.getIds()
                        + (b.icon() != null ? " icon " + icon(b.icon()) : "") + (b.getHoverComponent() != null ? " hover \"" + b.getHoverComponent() + "\"" : "")
                        + (b.isInitialized() ? "" : " (not initialized)"));
                }
            }
            case "press" -> {
                ButtonWidget button = mainMenu == null ? null : buttonsWidget().getChildren().stream()
                    .filter(w -> w instanceof ButtonWidget && w.hasId(a[1])).map(w -> (ButtonWidget) w).findFirst().orElse(null);
                if (button == null) out.println("laby: no main-menu button " + a[1]);
                else button.press();
            }
            case "theme" -> out.println("laby theme " + Laby.labyAPI().themeService().select(a[1]).getId());
            case "color" -> {
                int argb = Integer.parseUnsignedInt(a[1], 16) | (a[1].length() <= 6 ? 0xFF000000 : 0);
                Laby.labyAPI().themeService().currentTheme().getOrLoadThemeConfig().buttonColor().set(Color.of(argb));
                out.println("laby button color " + Color.of(argb));
            }
            case "fills" -> out.println("laby fills" + fills());
            default -> out.println("laby: unknown action " + a[0]);
        }
        return true;
    }

    private MainMenuButtonsWidget buttonsWidget() {
        return (MainMenuButtonsWidget) mainMenu.document().getChildren().getFirst();
    }

    private static String icon(Icon icon) {
        var location = icon.getResourceLocation();
        boolean exists = Minecraft.getInstance().getTextureManager().exists(Identifier.fromNamespaceAndPath(location.getNamespace(), location.getPath()), false);
        return icon + (exists ? "" : " (missing)");
    }

    /** One frame of the current screen: the colours (RRGGBB) it fills with, and how many fills of each. */
    private static String fills() {
        Minecraft mc = Minecraft.getInstance();
        Map<String, Integer> colors = new LinkedHashMap<>();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(mc.getGuiWidth(), mc.getGuiHeight()) {
            private void add(int color) { colors.merge(String.format("%06X", color & 0xFFFFFF), 1, Integer::sum); }

            @Override
            public void fill(int x1, int y1, int x2, int y2, int color) { add(color); }

            @Override
            public void fill(RenderPipeline pipeline, int x1, int y1, int x2, int y2, int color) { add(color); }

            @Override
            public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) { add(top); add(bottom); }
        };
        if (mc.screen != null) {
            mc.screen.extractBackground(graphics, -1, -1, 0.0F);
            mc.screen.extractRenderState(graphics, -1, -1, 0.0F);
        }
        StringBuilder line = new StringBuilder();
        colors.forEach((color, count) -> line.append(' ').append(color).append('x').append(count));
        return line.toString();
    }
}
