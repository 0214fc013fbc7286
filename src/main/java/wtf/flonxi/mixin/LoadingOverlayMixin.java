/*
 * After the loading overlay renders, and only when customLoadingScreen is set, draws the
 * configured loadingText in white at the horizontal centre, 50 pixels below the vertical centre.
 */
package wtf.flonxi.mixin;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.flonxi.CustomMinecraft;

@Mixin(class_425.class)
public class LoadingOverlayMixin {

    /**
     * TAIL injection: this text is drawn after method_25394 has rendered its own backdrop.
     */
    @Inject(method = "method_25394", at = @At("TAIL"))
    private void onRender(class_332 guiGraphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // A missing config leaves the overlay unchanged.
        if (CustomMinecraft.CONFIG != null && CustomMinecraft.CONFIG.customLoadingScreen) {
            int width = guiGraphics.method_51421();
            int height = guiGraphics.method_51443();
            
            String text = CustomMinecraft.CONFIG.loadingText;
            
            // The x argument is the centre of the text, so on an 854×480 screen it is centred on
            // 427 at y = 290.
            guiGraphics.method_25300(
                class_310.method_1551().field_1772,
                text,
                width / 2,
                height / 2 + 50,
                0xFFFFFF
            );
        }
    }
}
