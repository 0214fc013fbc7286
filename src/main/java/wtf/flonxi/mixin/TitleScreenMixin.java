/*
 * Customizes the menu that class_442 builds in method_25426, running after the original code from
 * CustomMinecraft.CONFIG. With no config nothing changes. A false showSplash clears the splash
 * through TitleScreenAccessor. With mainMenu disabled, the existing layout stays and only a config
 * button is added; otherwise method_37067 runs and each visible ButtonConfig becomes a widget
 * through buildMenuButton. The custom button routes its press through handleCustomButtonAction to
 * a URL, a CustomMenuScreen or one of the standard screens.
 */
package wtf.flonxi.mixin;

import java.net.URI;
import java.net.URISyntaxException;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_4325;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_526;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.flonxi.CustomMinecraft;
import wtf.flonxi.config.ModConfig;
import wtf.flonxi.screen.ConfigScreen;
import wtf.flonxi.screen.CustomMenuScreen;
import wtf.flonxi.screen.widget.FontMenuButton;
import wtf.flonxi.screen.widget.ImageMenuButton;
import wtf.flonxi.util.TextFontUtil;

@Mixin(class_442.class)
public abstract class TitleScreenMixin extends class_437 {
    /**
     * Subtracted from each configured y, so a y of 72 lands on the anchor row; with field_22790 =
     * 240 and sp.y = 72, y is 60 + 48 + 72 - 72 = 108.
     */
    private static final int BASE_BUTTON_Y = 72;

    protected TitleScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void customMinecraft$onInit(CallbackInfo ci) {
        // Without a loaded config the menu stays exactly as the original init left it.
        if (CustomMinecraft.CONFIG == null) {
            return;
        }

        if (!CustomMinecraft.CONFIG.mainMenu.showSplash) {
            ((TitleScreenAccessor)this).setSplash(null);
        }

        if (!CustomMinecraft.CONFIG.mainMenu.enabled) {
            int centerX = this.field_22789 / 2;
            // The default layout's config row, below Options and Quit. Example: field_22790 = 240
            // gives 60 + 48 + 180 - 72 = 216.
            int y = this.field_22790 / 4 + 48 + ModConfig.defaultsConfig().y - BASE_BUTTON_Y;
            this.method_37063(
                class_4185.method_46430(class_2561.method_43470("CustomMC Config"), button -> this.field_22787.method_1507(new ConfigScreen(this)))
                    .method_46434(centerX - 100, y, 200, 20)
                    .method_46431()
            );
            // Returning here keeps the configured layout from being built on top of the original
            // buttons.
            return;
        }

        // This runs only on the enabled path, before any configured button is added.
        this.method_37067();
        int centerX = this.field_22789 / 2;
        // Anchor row that all configured y offsets are measured from.
        int y = this.field_22790 / 4 + 48;
        ModConfig.MainMenuConfig menu = CustomMinecraft.CONFIG.mainMenu;

        ModConfig.ButtonConfig sp = menu.singleplayerButton;
        // Unlike the disabled path, x gets no -100 shift, so a 200-wide button needs x = -100 to
        // sit centered.
        if (sp.visible) this.method_37063(buildMenuButton(sp, "Singleplayer", button -> this.field_22787.method_1507(new class_526(this)), centerX + sp.x, y + sp.y - BASE_BUTTON_Y));

        ModConfig.ButtonConfig mp = menu.multiplayerButton;
        if (mp.visible) this.method_37063(buildMenuButton(mp, "Multiplayer", button -> this.field_22787.method_1507(new class_500(this)), centerX + mp.x, y + mp.y - BASE_BUTTON_Y));

        ModConfig.ButtonConfig rm = menu.realmsButton;
        if (rm.visible) this.method_37063(buildMenuButton(rm, "Minecraft Realms", button -> this.openRealms(), centerX + rm.x, y + rm.y - BASE_BUTTON_Y));

        ModConfig.ButtonConfig opt = menu.optionsButton;
        if (opt.visible) this.method_37063(buildMenuButton(opt, "Options...", button -> this.field_22787.method_1507(new class_429(this, this.field_22787.field_1690)), centerX + opt.x, y + opt.y - BASE_BUTTON_Y));

        ModConfig.ButtonConfig qt = menu.quitButton;
        if (qt.visible) this.method_37063(buildMenuButton(qt, "Quit Game", button -> this.field_22787.method_1592(), centerX + qt.x, y + qt.y - BASE_BUTTON_Y));

        ModConfig.ButtonConfig cfg = menu.configButton;
        if (cfg.visible) this.method_37063(buildMenuButton(cfg, "CustomMC Config", button -> this.field_22787.method_1507(new ConfigScreen(this)), centerX + cfg.x, y + cfg.y - BASE_BUTTON_Y));

        ModConfig.ButtonConfig custom = menu.customButton;
        // The lambda reads the action fields of custom when pressed, not when the button is built.
        if (custom.visible) this.method_37063(buildMenuButton(custom, "My Website", button -> handleCustomButtonAction(custom), centerX + custom.x, y + custom.y - BASE_BUTTON_Y));
    }

    /**
     * The catch covers only exceptions thrown while constructing class_4325 or passing it to
     * method_1507.
     */
    private void openRealms() {
        // Prefer the vanilla Realms screen, but avoid crashing if opening it throws.
        if (this.field_22787 == null) return;
        try {
            this.field_22787.method_1507(new class_4325(this));
        } catch (Exception e) {
            CustomMinecraft.LOGGER.error("Failed to open Realms screen", e);
        }
    }

    /**
     * A blank or whitespace-only label falls back; a non-blank label is returned untrimmed, with
     * its spaces kept.
     */
    private static String resolveLabel(ModConfig.ButtonConfig button, String fallback) {
        if (button.label != null && !button.label.trim().isEmpty()) {
            return button.label;
        }
        return fallback;
    }

    /**
     * Precedence is image, then custom font, then a plain button; width and height come straight
     * from config in all three.
     */
    private class_4185 buildMenuButton(ModConfig.ButtonConfig config, String fallback, class_4185.class_4241 onPress, int x, int y) {
        String rawText = resolveLabel(config, fallback);
        // Built even when an image or font button is chosen, though FontMenuButton takes rawText
        // instead.
        class_2561 label = class_2561.method_43470(TextFontUtil.apply(rawText, config.font));

        if (config.imageEnabled && config.imagePath != null && !config.imagePath.trim().isEmpty()) {
            return new ImageMenuButton(x, y, config.width, config.height, label, onPress, config.imagePath);
        }

        // If a custom font path exists, render text with that resource font.
        if (config.customFontPath != null && !config.customFontPath.trim().isEmpty()) {
            // Font size has a floor of 8, so a configured 6 renders at 8.
            return new FontMenuButton(x, y, config.width, config.height, rawText, onPress, 0xF2FAFF,
                false, config.customFontPath, config.font, Math.max(8, config.fontSize));
        }

        return class_4185.method_46430(label, onPress).method_46434(x, y, config.width, config.height).method_46431();
    }

    /**
     * Null, empty or whitespace-only input does nothing and logs nothing.
     */
    private void openUrl(String rawUrl) {
        if (rawUrl == null || rawUrl.trim().isEmpty()) return;
        String url = rawUrl.trim();
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            // Scheme checks ignore case, so HTTPS passes; a string with no scheme, such as a bare
            // host name, has a null scheme and is blocked.
            if (scheme == null || (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https"))) {
                CustomMinecraft.LOGGER.warn("Blocked non-http URL: {}", url);
                return;
            }
            // Only URISyntaxException is caught here; a failure inside the open call is not
            // handled in this method.
            class_156.method_668().method_673(uri);
        } catch (URISyntaxException e) {
            CustomMinecraft.LOGGER.warn("Invalid URL in custom button: {}", url);
        }
    }

    private void handleCustomButtonAction(ModConfig.ButtonConfig custom) {
        // A null actionType, or any type other than URL and CUSTOM_MENU, makes the press do
        // nothing.
        if (custom == null || custom.actionType == null) return;
        if (custom.actionType == ModConfig.ButtonConfig.ActionType.URL) {
            openUrl(custom.url);
        } else if (custom.actionType == ModConfig.ButtonConfig.ActionType.CUSTOM_MENU) {
            // A blank id or a null field_22787 falls through to openMenuTarget, which itself does
            // nothing when field_22787 is null.
            if (custom.customMenuId != null && !custom.customMenuId.trim().isEmpty() && this.field_22787 != null) {
                this.field_22787.method_1507(new CustomMenuScreen(this, custom.customMenuId));
            } else {
                // Не кастомное меню — по умолчанию открываем целевую вкладку (Config и т.д.)
                openMenuTarget(custom.menuTarget);
            }
        }
    }

    private void openMenuTarget(ModConfig.ButtonConfig.MenuTarget menuTarget) {
        if (this.field_22787 == null || menuTarget == null) return;
        // Any MenuTarget value without a case below leaves the screen unchanged.
        switch (menuTarget) {
            case SINGLEPLAYER:
                this.field_22787.method_1507(new class_526(this));
                break;
            case MULTIPLAYER:
                this.field_22787.method_1507(new class_500(this));
                break;
            case REALMS:
                openRealms();
                break;
            case OPTIONS:
                this.field_22787.method_1507(new class_429(this, this.field_22787.field_1690));
                break;
            case CUSTOMMC_CONFIG:
                this.field_22787.method_1507(new ConfigScreen(this));
                break;
        }
    }
}
