/*
 * Cancels class_8020's method_48209 at its head, so that call draws nothing, when the main-menu
 * settings are enabled and showLogo is false.
 */
package wtf.flonxi.mixin;

import net.minecraft.class_332;
import net.minecraft.class_8020;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.flonxi.CustomMinecraft;

@Mixin(class_8020.class)
public class LogoRendererMixin {

    @Inject(method = "method_48209", at = @At("HEAD"), cancellable = true)
    private void customMinecraft$hideLogo(class_332 guiGraphics, int screenWidth, float partialTick, CallbackInfo ci) {
        // With no config, or with the main menu disabled, the method runs unchanged whatever
        // showLogo says.
        if (CustomMinecraft.CONFIG == null || !CustomMinecraft.CONFIG.mainMenu.enabled) {
            return;
        }
        if (!CustomMinecraft.CONFIG.mainMenu.showLogo) {
            ci.cancel();
        }
    }
}
