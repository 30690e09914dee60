// Stand-in for Minecraft's GuiGraphicsExtractor: records each text, item, texture and sprite drawn (position after
// the pose), so the game can print what a screen shows; reports textures the resources lack.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** Textures and sprites that were drawn but that no resource or registered texture provides. */
    public static final Set<String> MISSING = new LinkedHashSet<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> drawn = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final Map<Object, Vector2f> centres = new IdentityHashMap<>();
    private final int width;
    private final int height;
    private Component tooltip;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public List<String> drawn() { return drawn; }

    public Component tooltip() { return tooltip; }

    public Matrix3x2fStack pose() { return pose; }

    /** Notes where a widget was drawn: the centre of its rectangle, after the pose. */
    public void placed(Object widget, int x, int y, int w, int h) { centres.put(widget, pose.transformPosition(new Vector2f(x + w / 2.0F, y + h / 2.0F))); }

    /** Where the widget was drawn in this frame, or null when it was not. */
    public Vector2f centreOf(Object widget) { return centres.get(widget); }

    private String at(int x, int y) {
        Vector2f p = pose.transformPosition(new Vector2f(x, y));
        return "(" + Math.round(p.x) + "," + Math.round(p.y) + ")";
    }

    /**
     * Fills draw and record nothing here, so they never appear in drawn(); Minecraft fills the
     * rectangle.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void fill(RenderPipeline pipeline, int x1, int y1, int x2, int y2, int color) {}

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {}

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text != null && !text.isEmpty() && (color >>> 24) != 0) drawn.add("text \"" + text + "\" " + at(x, y));
    }

    public void text(Font font, String text, int x, int y, int color) { text(font, text, x, y, color, true); }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }

    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color, true); }

    public void centeredText(Font font, String text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color, true); }

    public void centeredText(Font font, Component text, int x, int y, int color) { centeredText(font, text.getString(), x, y, color); }

    private void texture(String kind, Identifier id, int x, int y, int w, int h) {
        if (!Minecraft.getInstance().getTextureManager().exists(id, kind.equals("sprite"))) MISSING.add(kind + " " + id);
        drawn.add(kind + " " + id + " " + at(x, y) + " " + w + "x" + h);
    }

    /**
     * Every blit overload records only the id, position and size; UV, region, texture size and
     * colour are ignored, unlike Minecraft, which draws with them.
     */
    public void blit(RenderPipeline pipeline, Identifier id, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        texture("texture", id, x, y, w, h);
    }

    public void blit(RenderPipeline pipeline, Identifier id, int x, int y, float u, float v, int w, int h, int regionW, int regionH, int texW, int texH) {
        texture("texture", id, x, y, w, h);
    }

    public void blit(RenderPipeline pipeline, Identifier id, int x, int y, float u, float v, int w, int h, int regionW, int regionH, int texW, int texH, int color) {
        texture("texture", id, x, y, w, h);
    }

    public void blit(RenderPipeline pipeline, Identifier id, int x, int y, float u, float v, int w, int h, int texW, int texH, int color) {
        texture("texture", id, x, y, w, h);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier id, int x, int y, int w, int h) { texture("sprite", id, x, y, w, h); }

    public void blitSprite(RenderPipeline pipeline, Identifier id, int x, int y, int w, int h, int color) { texture("sprite", id, x, y, w, h); }

    public void blitSprite(RenderPipeline pipeline, Identifier id, int x, int y, int w, int h, float alpha) { texture("sprite", id, x, y, w, h); }

    public void item(ItemStack stack, int x, int y) {
        if (stack != null && !stack.isEmpty()) drawn.add("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " " + at(x, y));
    }

    /**
     * Pushes the rectangle as given; Minecraft intersects it with the enclosing scissor, so here a
     * nested scissor can reach outside its parent.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) { scissors.push(new int[]{x1, y1, x2, y2}); }

    public void disableScissor() { scissors.poll(); }

    public boolean containsPointInScissor(int x, int y) {
        int[] s = scissors.peek();
        return s == null || x >= s[0] && x < s[2] && y >= s[1] && y < s[3];
    }

    /**
     * The font and position are ignored; only the latest text is kept.
     */
    public void setTooltipForNextFrame(Font font, Component text, int x, int y) { tooltip = text; }

    public void setTooltipForNextFrame(Component text, int x, int y) { tooltip = text; }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) { tooltip = stack.getHoverName(); }
}
