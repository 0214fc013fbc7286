/*
 * Draws a configurable watermark over the in-game HUD each time class_329's method_1753 returns,
 * but only once the world state and the config exist. The text is measured with either a custom
 * font file or the built-in font, anchored to a screen edge or the centre with offsets, clamped
 * onto the screen and then drawn. An optional image follows at its own clamped, absolute position.
 */
package wtf.flonxi.mixin;

import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.flonxi.CustomMinecraft;
import wtf.flonxi.config.ModConfig;
import wtf.flonxi.util.CustomFontTextRenderer;
import wtf.flonxi.util.HudImageTextureCache;
import wtf.flonxi.util.TextFontUtil;

@Mixin(class_329.class)
public class InGameHudMixin {
    @Inject(method = "method_1753", at = @At("RETURN"))
    private void onRender(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn while either field is still null.
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        if (CustomMinecraft.CONFIG == null || !CustomMinecraft.CONFIG.watermark.enabled) return;

        ModConfig.WatermarkConfig wm = CustomMinecraft.CONFIG.watermark;
        // The font size never goes below 8, so a configured 6 becomes 8; a null text becomes an
        // empty string.
        int fontSize = Math.max(8, wm.fontSize);
        String rawText = wm.text == null ? "" : wm.text;
        String text = TextFontUtil.apply(rawText, wm.font);
        // A path made only of whitespace counts as no custom font.
        boolean useCustomFont = wm.customFontPath != null && !wm.customFontPath.trim().isEmpty();
        
        // The custom path measures twice, once for width and once for height, and floors each at
        // 1.
        int textWidth = useCustomFont 
            ? Math.max(1, CustomFontTextRenderer.measure(rawText, wm.customFontPath, fontSize, wm.font).width())
            : mc.field_1772.method_1727(text);
        int textHeight = useCustomFont 
            ? Math.max(1, CustomFontTextRenderer.measure(rawText, wm.customFontPath, fontSize, wm.font).height())
            : mc.field_1772.field_1711;

        int screenWidth = guiGraphics.method_51421();
        int screenHeight = guiGraphics.method_51443();
        int x;
        int y;
        // Offsets count inward from the chosen edge, so with TOP_RIGHT, a 400-wide screen, 50-wide
        // text and x = 5 the text starts at 345; CUSTOM and unknown positions behave like
        // TOP_LEFT.
        switch (wm.position) {
            case TOP_LEFT -> {
                x = wm.x;
                y = wm.y;
            }
            case TOP_RIGHT -> {
                x = screenWidth - textWidth - wm.x;
                y = wm.y;
            }
            case BOTTOM_LEFT -> {
                x = wm.x;
                y = screenHeight - textHeight - wm.y;
            }
            case BOTTOM_RIGHT -> {
                x = screenWidth - textWidth - wm.x;
                y = screenHeight - textHeight - wm.y;
            }
            case CENTER -> {
                x = (screenWidth - textWidth) / 2 + wm.x;
                y = (screenHeight - textHeight) / 2 + wm.y;
            }
            case CUSTOM -> {
                x = wm.x;
                y = wm.y;
            }
            default -> {
                x = wm.x;
                y = wm.y;
            }
        }

        // Keeps the text fully on screen: 380 becomes 350 for 50-wide text on a 400-wide screen,
        // and text wider than the screen is pinned to 0.
        x = Math.max(0, Math.min(x, Math.max(0, screenWidth - textWidth)));
        y = Math.max(0, Math.min(y, Math.max(0, screenHeight - textHeight)));

        // The custom renderer receives the shadow flag itself, while the built-in font picks
        // between two draw calls.
        if (useCustomFont) {
            CustomFontTextRenderer.draw(guiGraphics, rawText, x, y, wm.color, wm.shadow, wm.customFontPath, fontSize, wm.font);
        } else if (wm.shadow) {
            guiGraphics.method_25303(mc.field_1772, text, x, y, wm.color);
        } else {
            guiGraphics.method_51433(mc.field_1772, text, x, y, wm.color, false);
        }

        // The image ignores wm.position; imageX and imageY are absolute and clamped in the same
        // way as the text.
        if (wm.imageEnabled && wm.imagePath != null && !wm.imagePath.trim().isEmpty()) {
            int imgW = Math.max(1, wm.imageWidth);
            int imgH = Math.max(1, wm.imageHeight);
            int imgX = Math.max(0, Math.min(wm.imageX, Math.max(0, screenWidth - imgW)));
            int imgY = Math.max(0, Math.min(wm.imageY, Math.max(0, screenHeight - imgH)));
            HudImageTextureCache.draw(guiGraphics, wm.imagePath, imgX, imgY, imgW, imgH);
        }
    }
}
