/*
 * A modal screen that asks the user to pick one of three interface designs, each shown as a card
 * with a screenshot and a numbered label. Clicking a card writes the matching design flags, marks
 * the prompt as done, saves the config and returns to the parent screen. Closing without a choice
 * only marks the prompt as done. Drawing and click testing take card positions from the same
 * layout helpers. The panel grows in from the screen centre, timed from when the screen was
 * opened.
 */
package zenvalin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class F34DesignChoiceScreen extends Screen {
    private static final Identifier CLASSIC_SHOT = Identifier.fromNamespaceAndPath("f34", "textures/gui/clean/design1.png");
    private static final Identifier CLEAN_SHOT = Identifier.fromNamespaceAndPath("f34", "textures/gui/clean/design2.png");
    private static final Identifier MINECRAFT_SHOT = Identifier.fromNamespaceAndPath("f34", "textures/gui/clean/design3.png");
    /**
     * The size of the screenshot textures, used both for their aspect ratio and as the texture
     * size passed to blit.
     */
    private static final int SHOT_W = 512;
    private static final int SHOT_H = 283;
    /**
     * The panel width fits the three cards exactly: 14 + 3 × (130 + 14) = 446.
     */
    private static final int PANEL_W = 446;
    private static final int PANEL_H = 190;
    private static final int CARD_W = 130;
    private static final int CARD_H = 122;

    private final Screen parent;
    /**
     * The opening time drives `F34Style.popupScale`, so the panel animates from the moment the
     * screen is built.
     */
    private final long openedAt = System.currentTimeMillis();
    private int hoveredCard = -1;

    public F34DesignChoiceScreen(Screen parent) {
        super(Component.translatable("gui.f34.design_choice_title"));
        this.parent = parent;
    }

    private int panelX() {
        return this.width / 2 - PANEL_W / 2;
    }

    private int panelY() {
        return this.height / 2 - PANEL_H / 2;
    }

    private int cardX(int index) {
        // Cards are spaced by card width plus a 14 pixel gap: index 2 sits at panelX() + 14 + 2 ×
        // 144 = panelX() + 302.
        return panelX() + 14 + index * (CARD_W + 14);
    }

    private int cardY() {
        return panelY() + 46;
    }

    /**
     * Index 0 clears every design flag, which gives the classic look. Index 1 sets both the clean
     * flags, and index 2 sets the Minecraft flag. The config is saved before the screen switches.
     */
    private void choose(int design) {
        F34Config.instance.cleanDesign = design == 1;
        F34Config.instance.cleanSwitcherDesign = design == 1;
        F34Config.instance.minecraftDesign = design == 2;
        F34Config.instance.designChoicePrompted = true;
        F34Config.save();
        if (minecraft != null) F34Style.playClick(minecraft.getSoundManager());
        minecraft.setScreen(parent);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent input, boolean doubleClick) {
        // Tests the same rectangles that the drawing code uses, with exclusive right and bottom
        // edges. A click outside every card goes to the default handling.
        for (int i = 0; i < 3; i++) {
            int x = cardX(i);
            int y = cardY();
            if (input.x() >= x && input.x() < x + CARD_W && input.y() >= y && input.y() < y + CARD_H) {
                choose(i);
                return true;
            }
        }
        return super.mouseClicked(input, doubleClick);
    }

    @Override
    public void onClose() {
        // Closing still sets the prompted flag, so the prompt does not return, and the design
        // flags stay unchanged.
        F34Config.instance.designChoicePrompted = true;
        F34Config.save();
        minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(context);
        // Scaling about the screen centre makes the panel grow outward from the middle while the
        // animation runs.
        float grow = F34Style.popupScale(this.openedAt);
        context.pose().pushMatrix();
        context.pose().translate(this.width / 2.0F, this.height / 2.0F);
        context.pose().scale(grow, grow);
        context.pose().translate(-this.width / 2.0F, -this.height / 2.0F);
        int px = panelX();
        int py = panelY();
        F34Style.shape(context, px, py, PANEL_W, PANEL_H, 10, 0xf01a1a1e, 0xf0121215);
        context.centeredText(font, title, width / 2, py + 14, 0xffffffff);
        context.centeredText(font, Component.translatable("gui.f34.design_choice_hint"), width / 2, py + 28, 0xff9a9aa2);

        // The hovered card is reset and then recomputed on every frame.
        hoveredCard = -1;
        for (int i = 0; i < 3; i++) {
            int x = cardX(i);
            int y = cardY();
            boolean hovered = mouseX >= x && mouseX < x + CARD_W && mouseY >= y && mouseY < y + CARD_H;
            if (hovered) hoveredCard = i;
            // Each card has its own hover key, so its colours blend smoothly between the idle and
            // hovered shades.
            float amount = F34Style.hover("design-card-" + i, hovered);
            F34Style.shape(context, x, y, CARD_W, CARD_H, 8,
                    F34Style.lerpColor(0xff26262c, 0xff33333b, amount),
                    F34Style.lerpColor(0xff1f1f24, 0xff2a2a31, amount));
            // A 2 pixel blue strip along the top edge marks the hovered card.
            if (hovered) F34Style.shape(context, x - 1, y - 1, CARD_W + 2, 2, 1, 0xff6fb4ff, 0xff6fb4ff);

            int shotW = CARD_W - 16;
            // The screenshot keeps its aspect ratio: a width of 114 gives round(114 × 283 / 512) =
            // 63.
            int shotH = Math.round(shotW * (SHOT_H / (float) SHOT_W));
            context.blit(RenderPipelines.GUI_TEXTURED, i == 0 ? CLASSIC_SHOT : i == 1 ? CLEAN_SHOT : MINECRAFT_SHOT, x + 8, y + 10, 0, 0, shotW, shotH, SHOT_W, SHOT_H, SHOT_W, SHOT_H);

            Component label = Component.translatable(i == 0 ? "gui.f34.appearance_design_classic" : i == 1 ? "gui.f34.appearance_design_clean" : "gui.f34.appearance_design_minecraft");
            // The label is prefixed with its number, "1. " through "3. ", and placed 16 pixels
            // above the card's bottom edge.
            context.centeredText(font, Component.literal((i + 1) + ". ").append(label), x + CARD_W / 2, y + CARD_H - 16, hovered ? 0xffffffff : 0xffc8c8d0);
        }

        // This pop must match the push above, or the scale would carry over into later drawing.
        context.pose().popMatrix();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
