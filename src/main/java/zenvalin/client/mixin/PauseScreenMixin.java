/*
 * Adds a shortcut icon button that opens F34ConfigScreen to the pause menu by intercepting each
 * addChild call made while createPauseMenu builds its grid. When the full-width linear layout of
 * icon buttons passes through and showShortcutButtons is set, the button is appended to that row
 * before the row is placed, so it is laid out beside the other icons. The original addChild call
 * still happens in every case, with unchanged arguments.
 */
package zenvalin.client.mixin;

import zenvalin.client.F34Config;
import zenvalin.client.F34ConfigScreen;

import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.layouts.LayoutSettings;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(PauseScreen.class)
public abstract class PauseScreenMixin extends Screen {

    /**
     * This constructor only satisfies Screen's constructor. The mixin class itself is never
     * instantiated.
     */
    protected PauseScreenMixin(Component title) {
        super(title);
    }

    @Redirect(
        method = "createPauseMenu",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/layouts/GridLayout$RowHelper;addChild(Lnet/minecraft/client/gui/layouts/LayoutElement;ILnet/minecraft/client/gui/layouts/LayoutSettings;)Lnet/minecraft/client/gui/layouts/LayoutElement;"
        )
    )
    private LayoutElement onAddChild(GridLayout.RowHelper helper, LayoutElement element, int colspan, LayoutSettings settings) {
        // A full-width linear layout in the pause grid is the row of icon buttons; append the shortcut to it
        if (element instanceof LinearLayout iconButtonRow && colspan == 2) {
            // The flag is read each time createPauseMenu runs, so a change applies the next time
            // the menu is built.
            if (F34Config.instance.showShortcutButtons) {
                Component tooltip = Component.translatable("gui.f34.shortcut_tooltip");
                // Passing this as the parent screen lets the config screen return to the pause
                // menu. The 16x16 sprite is drawn inside the 20x20 button.
                SpriteIconButton f34ConfigButton = SpriteIconButton
                    .builder(Component.empty(), button -> this.minecraft.setScreen(new F34ConfigScreen(this, 0)), true)
                    .size(20, 20)
                    .sprite(Identifier.fromNamespaceAndPath("f34", "pause_menu/f34"), 16, 16)
                    .build();
                f34ConfigButton.setTooltip(Tooltip.create(tooltip));
                iconButtonRow.addChild(f34ConfigButton);
            }
        }
        // Returning the helper's result gives createPauseMenu the value it expected from the call
        // this redirect replaced.
        return helper.addChild(element, colspan, settings);
    }
}
