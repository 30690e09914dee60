/*
 * Runs at the end of another mod's main-menu buttons widget initialize method, if that class is
 * present, and passes the widget to F34LabyCompat.addMainMenuButton once its own buttons are
 * built.
 */
package zenvalin.client.mixin;

import zenvalin.client.F34LabyCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.labymod.core.client.gui.screen.widget.widgets.title.ui.MainMenuButtonsWidget", remap = false)
public abstract class LabyMainMenuButtonsMixin {

    @Inject(
        method = "initialize",
        at = @At("TAIL"),
        remap = false,
        require = 0
    )
    private void f34$addMainMenuButton(CallbackInfo ci) {
        // At runtime this is the target widget instance, not this abstract mixin type.
        F34LabyCompat.addMainMenuButton(this);
    }
}
