/*
 * A screen for editing the watermark. The constructor copies the watermark settings from
 * CustomMinecraft.CONFIG into fields, and the buttons and mouse drags change only those copies.
 * Save writes every copy back, calls CONFIG.save() and reopens the parent screen; Cancel and
 * method_25419 reopen the parent without writing anything. The drag flags and offsets are set by
 * method_25402, read by method_25403 and cleared by method_25406. The text box is measured the
 * same way for drawing, hit testing and drag clamping, so the red box drawn is the area that can
 * be grabbed.
 */
package wtf.flonxi.screen;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import wtf.flonxi.CustomMinecraft;
import wtf.flonxi.config.ModConfig;
import wtf.flonxi.util.AssetStorageUtil;
import wtf.flonxi.util.CustomFontTextRenderer;
import wtf.flonxi.util.FileChooserHelper;
import wtf.flonxi.util.HudImageTextureCache;
import wtf.flonxi.util.TextFontUtil;

public class WatermarkEditorScreen extends class_437 {
    /**
     * The screen reopened by Save, Cancel and method_25419.
     */
    private final class_437 parent;
    /**
     * Working copies of the watermark settings. CONFIG is changed only when Save is pressed.
     */
    private int watermarkX;
    private int watermarkY;
    private int imageX;
    private int imageY;
    private int imageWidth;
    private int imageHeight;
    private String imagePath;
    private boolean imageEnabled;
    private ModConfig.TextFont textFont;
    private String customFontPath;
    private int fontSize;
    /**
     * A press sets one flag and clears the other, so at most one is true. The offsets are the
     * press point minus the box's top-left corner, so the box does not jump under the cursor. For
     * example, a press at (50,30) on text at (40,25) gives an offset of (10,5), and dragging to
     * (100,80) then puts the text at (90,75).
     */
    private boolean draggingText = false;
    private boolean draggingImage = false;
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;

    public WatermarkEditorScreen(class_437 parent) {
        super(class_2561.method_43470("Watermark Position Editor"));
        this.parent = parent;
        this.watermarkX = CustomMinecraft.CONFIG.watermark.x;
        this.watermarkY = CustomMinecraft.CONFIG.watermark.y;
        this.imageX = CustomMinecraft.CONFIG.watermark.imageX;
        this.imageY = CustomMinecraft.CONFIG.watermark.imageY;
        // Width and height are at least 1, and a null path becomes "", so later code needs no null
        // checks.
        this.imageWidth = Math.max(1, CustomMinecraft.CONFIG.watermark.imageWidth);
        this.imageHeight = Math.max(1, CustomMinecraft.CONFIG.watermark.imageHeight);
        this.imagePath = CustomMinecraft.CONFIG.watermark.imagePath == null ? "" : CustomMinecraft.CONFIG.watermark.imagePath;
        this.imageEnabled = CustomMinecraft.CONFIG.watermark.imageEnabled;
        this.textFont = CustomMinecraft.CONFIG.watermark.font == null ? ModConfig.TextFont.DEFAULT : CustomMinecraft.CONFIG.watermark.font;
        this.customFontPath = CustomMinecraft.CONFIG.watermark.customFontPath == null ? "" : CustomMinecraft.CONFIG.watermark.customFontPath;
        // The size is held to 8..96, the same range as the Size - and Size + buttons: a stored 120
        // loads as 96 and a stored 4 loads as 8.
        this.fontSize = Math.max(8, Math.min(96, CustomMinecraft.CONFIG.watermark.fontSize));
    }

    @Override
    protected void method_25426() {
        // topY 62 places the first button row just below the info line that method_25394 draws at
        // y 60. The rows sit at topY, +24, +48 and +72. The left column starts at width/2-110 and
        // the right column at width/2+10.
        int topY = 62;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Image: " + (imageEnabled ? "ON" : "OFF")),
                button -> {
                    imageEnabled = !imageEnabled;
                    button.method_25355(class_2561.method_43470("Image: " + (imageEnabled ? "ON" : "OFF")));
                }
        ).method_46434(this.field_22789 / 2 - 110, topY, 100, 20).method_46431());
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Font: " + TextFontUtil.label(textFont)),
                button -> {
                    // TextFontUtil.next gives the following style, and the label is refreshed from
                    // the same value.
                    textFont = TextFontUtil.next(textFont);
                    button.method_25355(class_2561.method_43470("Font: " + TextFontUtil.label(textFont)));
                }
        ).method_46434(this.field_22789 / 2 - 110, topY + 48, 100, 20).method_46431());
        // The label is built from fontSize when this button is created, and pressing it sets that
        // same text again. Size - and Size + do not relabel it; they call method_41843 after
        // changing fontSize.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Size: " + fontSize),
                button -> button.method_25355(class_2561.method_43470("Size: " + fontSize))
        ).method_46434(this.field_22789 / 2 - 110, topY + 72, 100, 20).method_46431());
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Size -"),
                button -> {
                    // The floor is 8, so pressing this at 8 leaves the size at 8.
                    fontSize = Math.max(8, fontSize - 1);
                    this.method_41843();
                }
        ).method_46434(this.field_22789 / 2 + 10, topY + 72, 48, 20).method_46431());
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Size +"),
                button -> {
                    // The cap is 96, matching the clamp in the constructor.
                    fontSize = Math.min(96, fontSize + 1);
                    this.method_41843();
                }
        ).method_46434(this.field_22789 / 2 + 62, topY + 72, 48, 20).method_46431());
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Choose Image"),
                button -> {
                    // The button is disabled while the chooser is open, so a second dialog cannot
                    // be started. It is enabled again in the callback for any result, including an
                    // empty path.
                    button.field_22763 = false;
                    FileChooserHelper.openFileChooser().thenAccept(path -> {
                        if (this.field_22787 != null) {
                            // thenAccept may run on the thread that completes the future, so the
                            // field and button changes are handed to field_22787.execute. If
                            // field_22787 is null, nothing runs and the button stays disabled.
                            this.field_22787.execute(() -> {
                                if (path != null && !path.trim().isEmpty()) {
                                    // An empty result from the copy is treated as failure, and the
                                    // trimmed original path is stored instead.
                                    String copied = AssetStorageUtil.copyToConfigAssets(path.trim(), "watermark-images");
                                    imagePath = copied.isEmpty() ? path.trim() : copied;
                                }
                                button.field_22763 = true;
                            });
                        }
                    });
                }
        ).method_46434(this.field_22789 / 2 + 10, topY, 100, 20).method_46431());
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Choose Font"),
                button -> {
                    button.field_22763 = false;
                    FileChooserHelper.openFileChooser().thenAccept(path -> {
                        if (this.field_22787 != null) {
                            this.field_22787.execute(() -> {
                                if (path != null && !path.trim().isEmpty()) {
                                    // Locale.ROOT keeps the extension check independent of the
                                    // user's locale, so "Font.TTF" is accepted. Any other
                                    // extension is ignored, and the button is still enabled again.
                                    String value = path.trim().toLowerCase(Locale.ROOT);
                                    if (value.endsWith(".ttf") || value.endsWith(".otf")) {
                                        String copied = AssetStorageUtil.copyToConfigAssets(path.trim(), "fonts");
                                        customFontPath = copied.isEmpty() ? path.trim() : copied;
                                    }
                                }
                                button.field_22763 = true;
                            });
                        }
                    });
                }
        ).method_46434(this.field_22789 / 2 + 10, topY + 48, 100, 20).method_46431());
        // W-/W+ and H-/H+ step by 8 within 8..1024. The constructor allows sizes down to 1, so a
        // width of 5 followed by W- gives max(8, -3) = 8, and the image grows.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("W-"), button -> imageWidth = Math.max(8, imageWidth - 8))
                .method_46434(this.field_22789 / 2 - 110, topY + 24, 48, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("W+"), button -> imageWidth = Math.min(1024, imageWidth + 8))
                .method_46434(this.field_22789 / 2 - 58, topY + 24, 48, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("H-"), button -> imageHeight = Math.max(8, imageHeight - 8))
                .method_46434(this.field_22789 / 2 + 10, topY + 24, 48, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("H+"), button -> imageHeight = Math.min(1024, imageHeight + 8))
                .method_46434(this.field_22789 / 2 + 62, topY + 24, 48, 20).method_46431());
        // Save writes every working copy, sets position to CUSTOM, persists the settings with
        // save(), then reopens the parent.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> {
            CustomMinecraft.CONFIG.watermark.x = watermarkX;
            CustomMinecraft.CONFIG.watermark.y = watermarkY;
            CustomMinecraft.CONFIG.watermark.position = ModConfig.Position.CUSTOM;
            CustomMinecraft.CONFIG.watermark.imageEnabled = imageEnabled;
            CustomMinecraft.CONFIG.watermark.imagePath = imagePath == null ? "" : imagePath;
            CustomMinecraft.CONFIG.watermark.imageX = imageX;
            CustomMinecraft.CONFIG.watermark.imageY = imageY;
            // Kept at least 1, as in the constructor.
            CustomMinecraft.CONFIG.watermark.imageWidth = Math.max(1, imageWidth);
            CustomMinecraft.CONFIG.watermark.imageHeight = Math.max(1, imageHeight);
            CustomMinecraft.CONFIG.watermark.font = textFont;
            CustomMinecraft.CONFIG.watermark.customFontPath = customFontPath == null ? "" : customFontPath;
            CustomMinecraft.CONFIG.watermark.fontSize = fontSize;
            CustomMinecraft.CONFIG.save();
            if (this.field_22787 != null) {
                this.field_22787.method_1507(parent);
            }
        }).method_46434(this.field_22789 / 2 - 102, this.field_22790 - 30, 100, 20).method_46431());
        // Cancel drops all edits, since none were written to CONFIG.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(parent);
            }
        }).method_46434(this.field_22789 / 2 + 2, this.field_22790 - 30, 100, 20).method_46431());
    }

    /**
     * The parent's method_25394 draws the background too; method_25394 here draws it once, first,
     * through super, so that it covers none of this screen's own drawing.
     */
    @Override
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        super.method_25420(guiGraphics, mouseX, mouseY, delta);
        super.method_25394(guiGraphics, mouseX, mouseY, delta);
        guiGraphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFF);
        guiGraphics.method_25300(this.field_22793, "Drag text or image to position it in-game", this.field_22789 / 2, 25, 0xAAAAAA);
        guiGraphics.method_25300(this.field_22793, "Text: X=" + watermarkX + " Y=" + watermarkY, this.field_22789 / 2, 40, 0xAAAAAA);
        guiGraphics.method_25300(this.field_22793, "Image: X=" + imageX + " Y=" + imageY + "  " + imageWidth + "x" + imageHeight, this.field_22789 / 2, 50, 0xAAAAAA);
        guiGraphics.method_25300(this.field_22793, "Font Size: " + fontSize, this.field_22789 / 2, 60, 0xAAAAAA);
        // A null text is drawn as "". The built-in font uses the styled string from
        // TextFontUtil.apply. The custom renderer gets rawText and is passed textFont separately.
        String rawText = CustomMinecraft.CONFIG.watermark.text == null ? "" : CustomMinecraft.CONFIG.watermark.text;
        String watermarkText = TextFontUtil.apply(rawText, textFont);
        // A path that is blank or only whitespace counts as no custom font.
        boolean hasCustomFont = customFontPath != null && !customFontPath.trim().isEmpty();
        int textWidth;
        int textHeight;
        if (hasCustomFont) {
            CustomFontTextRenderer.Size size = CustomFontTextRenderer.measure(rawText, customFontPath, fontSize, textFont);
            // Each measured size is at least 1 px, so the box and hit area never collapse.
            textWidth = Math.max(1, size.width());
            textHeight = Math.max(1, size.height());
        } else {
            textWidth = this.field_22793.method_1727(watermarkText);
            // The built-in font's line height. Drag and hit testing use the same.
            textHeight = this.field_22793.field_1711;
        }
        // The translucent red box extends 2 px beyond the text on each side, the same margin
        // method_25402 uses for hit testing.
        guiGraphics.method_25294(watermarkX - 2, watermarkY - 2, watermarkX + textWidth + 2, watermarkY + textHeight + 2, 0x80FF0000);
        if (hasCustomFont) {
            CustomFontTextRenderer.draw(guiGraphics, rawText, watermarkX, watermarkY, CustomMinecraft.CONFIG.watermark.color, CustomMinecraft.CONFIG.watermark.shadow, customFontPath, fontSize, textFont);
        } else if (CustomMinecraft.CONFIG.watermark.shadow) {
            guiGraphics.method_25303(this.field_22793, watermarkText, watermarkX, watermarkY, CustomMinecraft.CONFIG.watermark.color);
        } else {
            guiGraphics.method_51433(this.field_22793, watermarkText, watermarkX, watermarkY, CustomMinecraft.CONFIG.watermark.color, false);
        }
        if (imageEnabled) {
            // The frame turns yellow while dragging and is green otherwise. It sits 1 px outside
            // the image and is drawn first, so the image covers all but its edge.
            int frameColor = draggingImage ? 0x80FFD25A : 0x8044CC88;
            guiGraphics.method_25294(imageX - 1, imageY - 1, imageX + imageWidth + 1, imageY + imageHeight + 1, frameColor);
            // When HudImageTextureCache.draw returns false, a dark placeholder box with "No Image"
            // is drawn in its place.
            boolean drawn = HudImageTextureCache.draw(guiGraphics, imagePath, imageX, imageY, imageWidth, imageHeight);
            if (!drawn) {
                guiGraphics.method_25294(imageX, imageY, imageX + imageWidth, imageY + imageHeight, 0x80223344);
                guiGraphics.method_25300(this.field_22793, "No Image", imageX + imageWidth / 2, imageY + imageHeight / 2 - 4, 0xFFAAC4D1);
            }
        }
    }

    /**
     * Only button 0 starts a drag. The image is tested first, so where it overlaps the text the
     * image wins. The hit areas are the drawn frame (1 px) and the text box (2 px). These tests
     * run before super, so a drag area lying over a widget takes the press; any other press goes
     * to super.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            if (imageEnabled &&
                    mouseX >= imageX - 1 && mouseX <= imageX + imageWidth + 1 &&
                    mouseY >= imageY - 1 && mouseY <= imageY + imageHeight + 1) {
                draggingImage = true;
                draggingText = false;
                dragOffsetX = (int)(mouseX - imageX);
                dragOffsetY = (int)(mouseY - imageY);
                return true;
            }
            // The text is measured as in method_25394, so the grabbable area matches the red box.
            String rawText = CustomMinecraft.CONFIG.watermark.text == null ? "" : CustomMinecraft.CONFIG.watermark.text;
            String watermarkText = TextFontUtil.apply(rawText, textFont);
            int textWidth = hasCustomFont()
                    ? Math.max(1, CustomFontTextRenderer.measure(rawText, customFontPath, fontSize, textFont).width())
                    : this.field_22793.method_1727(watermarkText);
            int textHeight = hasCustomFont()
                    ? Math.max(1, CustomFontTextRenderer.measure(rawText, customFontPath, fontSize, textFont).height())
                    : this.field_22793.field_1711;
            // Example: text at (40,25) that is 60x9 can be grabbed anywhere from (38,23) to
            // (102,36).
            if (mouseX >= watermarkX - 2 && mouseX <= watermarkX + textWidth + 2 &&
                mouseY >= watermarkY - 2 && mouseY <= watermarkY + textHeight + 2) {
                draggingText = true;
                draggingImage = false;
                dragOffsetX = (int)(mouseX - watermarkX);
                dragOffsetY = (int)(mouseY - watermarkY);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Releasing button 0 ends either drag; the event still passes to super.
        if (button == 0) {
            draggingText = false;
            draggingImage = false;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // The new corner is the mouse position minus the press offset, then clamped so the box
        // stays on screen. On a screen 320 wide with text 60 wide, a mouse at 350 with offset 10
        // gives 340, which is limited to 260. Text wider than the screen makes the upper bound
        // negative, and the outer max then pins it to 0.
        if (draggingText) {
            watermarkX = (int)(mouseX - dragOffsetX);
            watermarkY = (int)(mouseY - dragOffsetY);
            int textWidth = hasCustomFont()
                    ? Math.max(1, CustomFontTextRenderer.measure(CustomMinecraft.CONFIG.watermark.text, customFontPath, fontSize, textFont).width())
                    : this.field_22793.method_1727(TextFontUtil.apply(CustomMinecraft.CONFIG.watermark.text, textFont));
            int textHeight = hasCustomFont()
                    ? Math.max(1, CustomFontTextRenderer.measure(CustomMinecraft.CONFIG.watermark.text, customFontPath, fontSize, textFont).height())
                    : this.field_22793.field_1711;
            watermarkX = Math.max(0, Math.min(watermarkX, this.field_22789 - textWidth));
            watermarkY = Math.max(0, Math.min(watermarkY, this.field_22790 - textHeight));
            return true;
        }
        // The image is clamped the same way, using its own width and height.
        if (draggingImage) {
            imageX = (int)(mouseX - dragOffsetX);
            imageY = (int)(mouseY - dragOffsetY);
            imageX = Math.max(0, Math.min(imageX, this.field_22789 - imageWidth));
            imageY = Math.max(0, Math.min(imageY, this.field_22790 - imageHeight));
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Returns to the parent without saving, like Cancel.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    /**
     * Uses the same blank test as hasCustomFont in method_25394.
     */
    private boolean hasCustomFont() {
        return customFontPath != null && !customFontPath.trim().isEmpty();
    }
}
