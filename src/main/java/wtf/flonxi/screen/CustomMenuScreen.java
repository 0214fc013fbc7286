/*
 * Builds a menu screen from the custom menus in CustomMinecraft.CONFIG, chosen by the id given to
 * the constructor. method_25426 looks the menu up and caches it in currentMenu, then adds one
 * button per non-null entry and a Back button. method_25394 draws that cached menu's title and id,
 * or an error line when no menu matched. Clicks go through handleAction, which opens a web link,
 * opens another menu screen with this one as parent, or returns to the parent.
 */
package wtf.flonxi.screen;

import java.net.URI;
import java.net.URISyntaxException;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import wtf.flonxi.CustomMinecraft;
import wtf.flonxi.config.ModConfig;

public class CustomMenuScreen extends class_437 {
    private final class_437 parent;
    private final String menuId;
    private ModConfig.CustomMenuConfig currentMenu;

    public CustomMenuScreen(class_437 parent, String menuId) {
        super(class_2561.method_43470("Custom Menu"));
        this.parent = parent;
        // A null id becomes an empty string, so the lookup and the error text never handle null.
        this.menuId = menuId == null ? "" : menuId;
    }

    @Override
    protected void method_25426() {
        this.method_37067();
        // The lookup runs on every call to method_25426, and method_25394 reads this cached
        // result.
        this.currentMenu = findMenuById(this.menuId);

        if (this.currentMenu != null && this.currentMenu.buttons != null) {
            int centerX = this.field_22789 / 2;
            int baseY = 80;
            for (ModConfig.CustomMenuButtonConfig buttonConfig : this.currentMenu.buttons) {
                if (buttonConfig == null) {
                    continue;
                }

                // Offsets are relative to the horizontal centre and y 80. For example, an entry
                // with x -50 and y 20 on a 400-wide screen lands at (150, 100).
                int x = centerX + buttonConfig.x;
                int y = baseY + buttonConfig.y;
                this.method_37063(class_4185
                        .method_46430(class_2561.method_43470(resolveLabel(buttonConfig.label, "Button")), button -> handleAction(buttonConfig))
                        .method_46434(x, y, buttonConfig.width, buttonConfig.height)
                        .method_46431());
            }
        }

        // Back is added even when no menu matched, so the user can still leave. It is 100 wide, so
        // x is width / 2 - 50.
        this.method_37063(class_4185
                .method_46430(class_2561.method_43470("Back"), button -> {
                    if (this.field_22787 != null) {
                        this.field_22787.method_1507(this.parent);
                    }
                })
                .method_46434(this.field_22789 / 2 - 50, this.field_22790 - 28, 100, 20)
                .method_46431());
    }

    /**
     * The parent's method_25394 draws the background too; method_25394 here draws it once, first,
     * through super, so that it covers none of this screen's own drawing.
     */
    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        super.method_25420(graphics, mouseX, mouseY, delta);
        super.method_25394(graphics, mouseX, mouseY, delta);

        // With no matching menu, only the error line is drawn and the title lines are skipped.
        if (this.currentMenu == null) {
            graphics.method_25300(this.field_22793, "Menu not found: " + this.menuId, this.field_22789 / 2, 20, 0xFF8080);
            return;
        }

        graphics.method_25300(
                this.field_22793,
                resolveLabel(this.currentMenu.title, "Custom Menu"),
                this.field_22789 / 2,
                15,
                0xFFFFFF
        );

        graphics.method_25300(
                this.field_22793,
                "ID: " + this.currentMenu.id,
                this.field_22789 / 2,
                28,
                0xAFC8D4
        );
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    private void handleAction(ModConfig.CustomMenuButtonConfig button) {
        if (button == null || button.action == null) {
            return;
        }

        switch (button.action) {
            case OPEN_URL -> openUrl(button.url);
            case OPEN_MENU -> {
                if (this.field_22787 != null) {
                    // The new screen gets this one as its parent, so its Back returns here. A null
                    // targetMenuId shows the not-found line.
                    this.field_22787.method_1507(new CustomMenuScreen(this, button.targetMenuId));
                }
            }
            case BACK -> {
                if (this.field_22787 != null) {
                    this.field_22787.method_1507(this.parent);
                }
            }
            default -> {
            }
        }
    }

    private void openUrl(String rawUrl) {
        if (rawUrl == null || rawUrl.trim().isEmpty()) {
            return;
        }

        String url = rawUrl.trim();
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            // Only http and https pass, compared case-insensitively. A bare host name has no
            // scheme, so it is logged and dropped.
            if (scheme == null || (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https"))) {
                CustomMinecraft.LOGGER.warn("Blocked non-http URL in custom menu: {}", url);
                return;
            }

            class_156.method_668().method_673(uri);
        } catch (URISyntaxException e) {
            CustomMinecraft.LOGGER.warn("Invalid URL in custom menu: {}", url);
        }
    }

    /**
     * Returns the first menu with an equal id, so among duplicates the earlier entry wins. A null
     * at any config level, or no match, yields null.
     */
    private ModConfig.CustomMenuConfig findMenuById(String id) {
        if (CustomMinecraft.CONFIG == null || CustomMinecraft.CONFIG.mainMenu == null || CustomMinecraft.CONFIG.mainMenu.customMenus == null) {
            return null;
        }

        for (ModConfig.CustomMenuConfig menu : CustomMinecraft.CONFIG.mainMenu.customMenus) {
            if (menu != null && menu.id != null && menu.id.equals(id)) {
                return menu;
            }
        }

        return null;
    }

    /**
     * Whitespace-only labels get the fallback, and any other label is returned untrimmed.
     */
    private static String resolveLabel(String label, String fallback) {
        if (label == null || label.trim().isEmpty()) {
            return fallback;
        }
        return label;
    }
}
