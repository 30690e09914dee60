/*
 * Loads PNG and GIF images from an f34_textures folder under the game directory and registers each
 * one with the client texture manager under the f34_dynamic namespace. getOrCreateTexture is the
 * single entry point: it checks the animated cache, then the static cache, then reads the file,
 * sending GIFs through loadGif. GIF frames are composed onto a full-size canvas and copied into
 * NativeImages. AnimatedTexture then picks the frame for the current wall-clock time and
 * re-uploads only when that frame changes. Both caches are static maps keyed by the file name as
 * passed in, so all callers share them for the whole session.
 */
package zenvalin.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Загрузка текстур из папки f34_textures в каталоге игры. PNG регистрируются как {@link DynamicTexture};
 * анимированные GIF держим здесь и обновляем кадры при рендере.
 */
public class F34DynamicTextures {
    /**
     * A GIF is stored here as well as in ANIMATED_TEXTURES, so a plain lookup of its name also
     * finds its identifier.
     */
    private static final Map<String, Identifier> LOADED_TEXTURES = new HashMap<>();
    /**
     * Checked before LOADED_TEXTURES so that every lookup of a GIF also advances its animation.
     */
    private static final Map<String, AnimatedTexture> ANIMATED_TEXTURES = new HashMap<>();
    private static Path texturesDir = null;

    /**
     * Resolves the folder on the first call and creates it if needed; if creation fails, the error
     * is printed and the path is still cached and returned.
     */
    public static Path getTexturesDir() {
        if (texturesDir == null) {
            texturesDir = Minecraft.getInstance().gameDirectory.toPath().resolve("f34_textures");
            try {
                Files.createDirectories(texturesDir);
            } catch (Exception e) { e.printStackTrace(); }
        }
        return texturesDir;
    }

    /**
     * Lists only regular files directly inside the folder whose names end in .png or .gif, in any
     * case; subfolders are not searched, and any error returns whatever was collected so far.
     */
    public static List<String> getAvailableTextureFiles() {
        List<String> files = new ArrayList<>();
        try {
            File dir = getTexturesDir().toFile();
            if (dir.exists() && dir.isDirectory()) {
                File[] list = dir.listFiles();
                if (list != null) {
                    for (File f : list) {
                        if (f.isFile() && isTextureFile(f.getName())) files.add(f.getName());
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return files;
    }

    /**
     * Returns null for a null or empty name, a missing file, or a read failure. Failures are not
     * cached, so a broken file is read again on every call.
     */
    public static Identifier getOrCreateTexture(String fileName) {
        if (fileName == null || fileName.isEmpty()) return null;

        AnimatedTexture animated = ANIMATED_TEXTURES.get(fileName);
        if (animated != null) {
            animated.update();
            return animated.id;
        }

        if (LOADED_TEXTURES.containsKey(fileName)) {
            return LOADED_TEXTURES.get(fileName);
        }

        // The name is resolved relative to the textures folder, so a name containing separators
        // reaches into subfolders.
        File file = getTexturesDir().resolve(fileName).toFile();
        if (!file.exists()) {
            return null;
        }

        if (fileName.toLowerCase(Locale.ROOT).endsWith(".gif")) {
            return loadGif(fileName, file);
        }

        try (InputStream is = new FileInputStream(file)) {
            NativeImage nativeImage = NativeImage.read(is);
            
            // Используем DynamicTexture
            String cleanName = fileName.toLowerCase().replaceAll("[^a-z0-9/._-]", "_");
            // The identifier path is the lowercased name with every character outside a-z, 0-9,
            // '/', '.', '_' and '-' replaced by '_'; for example "My Pic.png" becomes
            // "my_pic.png". Two names that clean to the same path, such as "a b.png" and
            // "a_b.png", get the same identifier.
            DynamicTexture texture = new DynamicTexture(() -> "f34_dyn_" + cleanName, nativeImage);
            
            Identifier id = Identifier.fromNamespaceAndPath("f34_dynamic", cleanName);
            
            // Регистрируем через TextureManager
            Minecraft.getInstance().getTextureManager().register(id, texture);
            
            LOADED_TEXTURES.put(fileName, id);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isTextureFile(String path) {
        if (path == null) return false;
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".gif");
    }

    /**
     * Reads every frame of the GIF into memory and returns null on any failure, including when no
     * GIF reader is available, because next() then throws into the outer catch.
     */
    private static Identifier loadGif(String fileName, File file) {
        try (ImageInputStream input = ImageIO.createImageInputStream(file)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            try {
                reader.setInput(input, false, false);
                // Passing true makes the reader scan the whole stream to count frames; a count of
                // zero or less leaves nothing to show.
                int count = reader.getNumImages(true);
                if (count <= 0) return null;

                List<NativeImage> frames = new ArrayList<>();
                List<Integer> delays = new ArrayList<>();
                // Later frames are patches placed on the logical screen; each frame shows the screen composed so far.
                Node screen = metadataNode(reader.getStreamMetadata(), "javax_imageio_gif_stream_1.0", "LogicalScreenDescriptor");
                BufferedImage canvas = null;
                try {
                    for (int i = 0; i < count; i++) {
                        BufferedImage image = reader.read(i);
                        IIOMetadata metadata = reader.getImageMetadata(i);
                        Node descriptor = metadataNode(metadata, "javax_imageio_gif_image_1.0", "ImageDescriptor");
                        Node control = metadataNode(metadata, "javax_imageio_gif_image_1.0", "GraphicControlExtension");
                        int left = intAttribute(descriptor, "imageLeftPosition"), top = intAttribute(descriptor, "imageTopPosition");
                        // The canvas is sized once, from the first frame, to the larger of the
                        // logical screen and that frame's extent. For example, a 32x32 screen with
                        // a first frame at left 4 and width 40 gives a width of 44. Later frames
                        // that reach past the canvas are clipped.
                        if (canvas == null) canvas = new BufferedImage(Math.max(intAttribute(screen, "logicalScreenWidth"), left + image.getWidth()),
                                Math.max(intAttribute(screen, "logicalScreenHeight"), top + image.getHeight()), BufferedImage.TYPE_INT_ARGB);
                        // A frame without a graphic control extension is treated as disposal
                        // "none". The disposal is applied only after the frame has been captured.
                        String disposal = control == null ? "none" : control.getAttributes().getNamedItem("disposalMethod").getNodeValue();
                        // The snapshot is taken before drawing so that restoreToPrevious can undo
                        // this frame's patch for the next frame.
                        BufferedImage previous = "restoreToPrevious".equals(disposal) ? copy(canvas) : null;
                        Graphics2D g = canvas.createGraphics();
                        g.drawImage(image, left, top, null);
                        g.dispose();
                        // Each frame gets its own NativeImage, so later changes to the shared
                        // canvas do not alter frames already stored.
                        NativeImage frame = new NativeImage(canvas.getWidth(), canvas.getHeight(), true);
                        for (int y = 0; y < canvas.getHeight(); y++) {
                            for (int x = 0; x < canvas.getWidth(); x++) {
                                frame.setPixel(x, y, canvas.getRGB(x, y));
                            }
                        }
                        frames.add(frame);
                        delays.add(readDelay(metadata));
                        // Clears only this frame's rectangle to full transparency rather than
                        // filling it with a background colour.
                        if ("restoreToBackgroundColor".equals(disposal)) {
                            Graphics2D clear = canvas.createGraphics();
                            clear.setComposite(AlphaComposite.Clear);
                            clear.fillRect(left, top, image.getWidth(), image.getHeight());
                            clear.dispose();
                        } else if (previous != null) {
                            canvas = previous;
                        }
                    }
                } catch (Exception e) {
                    // Closes the frames already built before rethrowing; the outer catch then
                    // prints the error and returns null.
                    frames.forEach(NativeImage::close);
                    throw e;
                }

                String cleanName = fileName.toLowerCase().replaceAll("[^a-z0-9/._-]", "_");
                Identifier id = Identifier.fromNamespaceAndPath("f34_dynamic", cleanName);
                AnimatedTexture animation = new AnimatedTexture(id, cleanName, frames, delays);
                Minecraft.getInstance().getTextureManager().register(id, animation.texture);
                ANIMATED_TEXTURES.put(fileName, animation);
                LOADED_TEXTURES.put(fileName, id);
                return id;
            } finally {
                reader.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Node metadataNode(IIOMetadata metadata, String format, String name) {
        if (metadata == null) return null;
        for (Node node = metadata.getAsTree(format).getFirstChild(); node != null; node = node.getNextSibling()) {
            if (name.equals(node.getNodeName())) return node;
        }
        return null;
    }

    /**
     * A missing node yields 0, but a node without the named attribute throws, which aborts the
     * whole GIF load.
     */
    private static int intAttribute(Node node, String name) {
        return node == null ? 0 : Integer.parseInt(node.getAttributes().getNamedItem(name).getNodeValue());
    }

    private static BufferedImage copy(BufferedImage image) {
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
    }

    /**
     * Converts the delay from hundredths of a second to milliseconds, with a floor of 20 ms. For
     * example, delayTime 0 gives 20 ms and 5 gives 50 ms. A frame without a control extension, or
     * one whose value fails to parse, gets 100 ms.
     */
    private static int readDelay(IIOMetadata metadata) {
        try {
            Node root = metadata.getAsTree("javax_imageio_gif_image_1.0");
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (!"GraphicControlExtension".equals(node.getNodeName())) continue;
                NamedNodeMap attributes = node.getAttributes();
                int centiseconds = Integer.parseInt(attributes.getNamedItem("delayTime").getNodeValue());
                return Math.max(20, centiseconds * 10);
            }
        } catch (Exception ignored) { }
        return 100;
    }

    /**
     * Holds every decoded frame and one DynamicTexture sized to the first frame; update copies the
     * current frame into that texture.
     */
    private static final class AnimatedTexture {
        final Identifier id;
        final DynamicTexture texture;
        final List<NativeImage> frames;
        final List<Integer> delays;
        /**
         * Length of one full loop in milliseconds; when it is zero, update always shows frame 0.
         */
        final long cycleDuration;
        /**
         * Starts at -1 so that the first update always uploads a frame.
         */
        int displayedFrame = -1;

        AnimatedTexture(Identifier id, String name, List<NativeImage> frames, List<Integer> delays) {
            this.id = id;
            this.frames = frames;
            this.delays = delays;
            this.cycleDuration = delays.stream().mapToLong(Integer::longValue).sum();
            NativeImage first = frames.getFirst();
            this.texture = new DynamicTexture(() -> "f34_gif_" + name, first.getWidth(), first.getHeight(), true);
            update();
        }

        void update() {
            // Position within the loop is taken from the wall clock, so every caller sees the same
            // frame no matter how often update runs.
            long time = cycleDuration <= 0L ? 0L : System.currentTimeMillis() % cycleDuration;
            int frameIndex = 0;
            // Walks the delays until the frame whose time window contains the current time. For
            // example, with delays 100, 50 and 200 and time 120, frame 0 ends at 100, and 120 is
            // before 150, so frame 1 is chosen. The last frame is taken without a check.
            for (long elapsed = 0L; frameIndex < delays.size() - 1 && time >= elapsed + delays.get(frameIndex); frameIndex++) {
                elapsed += delays.get(frameIndex);
            }
            // Skips the pixel copy and GPU upload when the frame has not changed.
            if (frameIndex == displayedFrame) return;

            NativeImage source = frames.get(frameIndex);
            NativeImage target = texture.getPixels();
            int width = Math.min(source.getWidth(), target.getWidth());
            int height = Math.min(source.getHeight(), target.getHeight());
            // Clears the whole target first, so any area a smaller source frame does not cover
            // ends up transparent.
            target.fillRect(0, 0, target.getWidth(), target.getHeight(), 0);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    target.setPixel(x, y, source.getPixel(x, y));
                }
            }
            // Pushes the changed pixels to the GPU; without this, the texture keeps showing the
            // previous frame.
            texture.upload();
            displayedFrame = frameIndex;
        }
    }
}
