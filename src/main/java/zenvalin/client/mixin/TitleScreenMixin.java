/*
 * After the title screen's init returns, and only when showShortcutButtons is enabled, adds a
 * 20x20 icon button that opens F34ConfigScreen. It scans the screen's children for an anchor
 * widget, puts the button 4 pixels to the right of it on the same row, and clamps it inside the
 * right edge. With no anchor, the button goes to the top-right corner at y = 4.
 */
package zenvalin.client.mixin;

import zenvalin.client.F34Config;
import zenvalin.client.F34ConfigScreen;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {

    protected TitleScreenMixin(Component title) {
        super(title);
    }

    @Inject(
        method = "init",
        at = @At("RETURN")
    )
    private void onInitReturn(CallbackInfo ci) {
        if (F34Config.instance.showShortcutButtons) {
            // Place the shortcut beside the lowest wide, horizontally centred widget
            AbstractWidget anchor = null;
            // A widget qualifies if it is at least 190 wide and its centre is within 2 pixels of
            // the screen centre. Among matches, the greatest Y wins, and a tie keeps the first one
            // found. Example: on a 400-wide screen, a widget at x = 100 with width 200 has its
            // centre at 200, which equals 400 / 2.
            for (GuiEventListener child : this.children()) {
                if (child instanceof AbstractWidget widget
                    && widget.getWidth() >= 190
                    && Math.abs(widget.getX() + widget.getWidth() / 2 - this.width / 2) <= 2
                    && (anchor == null || widget.getY() > anchor.getY())) {
                    anchor = widget;
                }
            }

            Component tooltip = Component.translatable("gui.f34.shortcut_tooltip");
            SpriteIconButton f34ConfigButton = SpriteIconButton
                .builder(Component.empty(), button -> this.minecraft.setScreen(new F34ConfigScreen(this, 0)), true)
                .size(20, 20)
                .sprite(Identifier.fromNamespaceAndPath("f34", "pause_menu/f34"), 16, 16)
                .build();
            f34ConfigButton.setTooltip(Tooltip.create(tooltip));
            // Example: an anchor at x = 100 with width 200 gives x = 304. On a 320-wide screen,
            // the clamp below moves it to 296, so the 20-pixel button ends 4 pixels from the edge.
            int x = anchor != null ? anchor.getX() + anchor.getWidth() + 4 : this.width - 24;
            int y = anchor != null ? anchor.getY() : 4;
            f34ConfigButton.setPosition(Math.min(x, this.width - 24), y);
            // The button is added after the scan, so the scan only sees widgets that init created.
            this.addRenderableWidget(f34ConfigButton);
        }
    }
}
