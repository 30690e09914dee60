/*
 * Base for the custom buttons, which supply their drawing and press behaviour. Mouse clicks and
 * selection keys both end in onPress, with the triggering event as the input. Cursor handling
 * always runs after the subclass draws. The click sound tries the style hook, then the
 * compatibility hook, then the default sound. Narration uses the standard button text.
 */
package zenvalin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

public abstract class F34WidgetButton extends AbstractWidget {
    protected F34WidgetButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    protected abstract void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    public abstract void onPress(InputWithModifiers input);

    @Override
    protected final void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractContents(graphics, mouseX, mouseY, partialTick);
        handleCursor(graphics);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // The mouse event itself is passed on as the press input, so subclasses can read its
        // modifier keys.
        this.onPress(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // An inactive button returns false, so the key stays available to other handlers.
        if (!this.isActive()) {
            return false;
        }
        if (event.isSelection()) {
            // The sound plays before the press is handled.
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            this.onPress(event);
            return true;
        }
        return false;
    }

    @Override
    public void playDownSound(SoundManager soundManager) {
        // When F34Style.playClick returns true, no further sound is played. When
        // F34LabyCompat.playButtonSound returns false, the default sound plays.
        if (F34Style.playClick(soundManager)) return;
        if (!F34LabyCompat.playButtonSound()) super.playDownSound(soundManager);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
