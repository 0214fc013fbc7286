/*
 * Overrides the title whenever class_1041's method_24286 runs with a non-null configured
 * windowTitle. It cancels the original call at its head and sets the title through GLFW on the
 * handle from WindowAccessor; otherwise the call proceeds unchanged.
 */
package wtf.flonxi.mixin;

import net.minecraft.class_1041;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.flonxi.CustomMinecraft;

@Mixin(class_1041.class)
public class WindowTitleMixin {
    @Inject(method = "method_24286", at = @At("HEAD"), cancellable = true)
    private void onSetTitle(String title, CallbackInfo ci) {
        if (CustomMinecraft.CONFIG != null && CustomMinecraft.CONFIG.windowTitle != null) {
            ci.cancel();
            GLFW.glfwSetWindowTitle(((WindowAccessor) this).getWindow(), CustomMinecraft.CONFIG.windowTitle);
        }
    }
}
