/*
 * Hooks a button converter class from another client mod, if that class is loaded, and runs after
 * it turns a vanilla AbstractButton into its own widget. The source button and the widget it
 * returned are then passed to F34LabyCompat.applyNativeButtonIcon.
 */
package zenvalin.client.mixin;

import zenvalin.client.F34LabyCompat;

import net.minecraft.client.gui.components.AbstractButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.labymod.v26_1.client.gui.screen.widget.converter.ButtonConverter", remap = false)
public abstract class LabyButtonConverterMixin {

    /**
     * With require = 0, a method signature that cannot be found is skipped instead of stopping
     * startup.
     */
    @Inject(
        method = "createDefault(Lnet/minecraft/client/gui/components/AbstractButton;)Lnet/labymod/api/client/gui/screen/widget/widgets/input/ButtonWidget;",
        at = @At("RETURN"),
        remap = false,
        require = 0
    )
    private void f34$applyIcon(AbstractButton source, CallbackInfoReturnable<Object> cir) {
        // The return value is typed as Object because the widget class is not compiled against. At
        // RETURN, the converted widget already exists.
        F34LabyCompat.applyNativeButtonIcon(source, cir.getReturnValue());
    }
}
