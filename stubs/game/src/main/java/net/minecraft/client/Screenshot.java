// Stand-in for Minecraft's Screenshot: writes a (blank) PNG of the frame under <game dir>/screenshots.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    private Screenshot() {}

    public static void grab(File gameDirectory, RenderTarget target, Consumer<Component> callback) {
        File dir = new File(gameDirectory, "screenshots");
        File file = new File(dir, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss.SSS")) + ".png");
        try {
            dir.mkdirs();
            ImageIO.write(new BufferedImage(target.width(), target.height(), BufferedImage.TYPE_INT_ARGB), "png", file);
            // A plain literal message, where Minecraft sends a translatable one linking the file.
            callback.accept(Component.literal("Saved screenshot as " + file.getName()));
        } catch (Exception e) {
            callback.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
