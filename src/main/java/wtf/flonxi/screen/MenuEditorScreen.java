/*
 * Shows a three-column editor in which the seven main-menu buttons are chosen on the left, drawn
 * as live previews in the middle, and configured with toggles, cycles and text fields on the
 * right. Edits go into a map of per-button entries and the logo and splash flags, and
 * CustomMinecraft.CONFIG changes only in saveAndExit, which copies those values back and calls
 * save. Most setting changes rebuild the widgets through selectButton, which first stores the
 * typed label and URL into the entry being left. Preview clicks select a button and start a drag,
 * and a drag that would overlap another visible preview is ignored.
 */
package wtf.flonxi.screen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import wtf.flonxi.CustomMinecraft;
import wtf.flonxi.config.ModConfig;
import wtf.flonxi.util.AssetStorageUtil;
import wtf.flonxi.util.CustomFontTextRenderer;
import wtf.flonxi.util.FileChooserHelper;
import wtf.flonxi.util.FileTextureCache;
import wtf.flonxi.util.TextFontUtil;

/**
 * Visual editor for customizing main menu button positions and properties.
 * Allows dragging buttons, toggling visibility, and configuring individual buttons.
 * Changes are saved to config file.
 */
public class MenuEditorScreen extends class_437 {
    
    private final class_437 parent;
    
    // Button configs
    private final Map<String, ModConfig.ButtonConfig> buttonConfigs = new LinkedHashMap<>();
    /**
     * Always one of the BUTTON_ORDER keys: it is set only from that array, from itself, or to
     * CUSTOM. method_25426 reads the entry for it without a null check.
     */
    private String selectedButton = "singleplayer";
    private boolean dragging = false;
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;
    
    // Main menu settings
    private boolean showLogo;
    /**
     * showLogo and showSplash are the editor's own flags, read from the config in the constructor
     * and written back only by saveAndExit.
     */
    private boolean showSplash;
    
    private static final String SINGLEPLAYER = "singleplayer";
    private static final String MULTIPLAYER = "multiplayer";
    private static final String REALMS = "realms";
    private static final String OPTIONS = "options";
    private static final String QUIT = "quit";
    private static final String CONFIG = "config";
    private static final String CUSTOM = "custom";

    /**
     * Sets the order of the selector rows, of preview drawing and of hit testing, and it must line
     * up index by index with displayNames in method_25426.
     */
    private static final String[] BUTTON_ORDER = {SINGLEPLAYER, MULTIPLAYER, REALMS, OPTIONS, QUIT, CONFIG, CUSTOM};

    /**
     * Both fields are recreated on every rebuild, so typed text survives a rebuild only after
     * selectButton, Apply or the preview click handler has stored it into the selected entry.
     */
    private class_342 labelField;
    private class_342 urlField;
    
    /**
     * Fills the working map from the seven config entries through ModConfig.copyButton, so later
     * edits act on these entries until saveAndExit writes them back.
     */
    public MenuEditorScreen(class_437 parent) {
        super(class_2561.method_43470("Menu Editor"));
        this.parent = parent;
        
        // Initialize button configs from saved config
        buttonConfigs.put(SINGLEPLAYER, ModConfig.copyButton(CustomMinecraft.CONFIG.mainMenu.singleplayerButton));
        buttonConfigs.put(MULTIPLAYER, ModConfig.copyButton(CustomMinecraft.CONFIG.mainMenu.multiplayerButton));
        buttonConfigs.put(REALMS, ModConfig.copyButton(CustomMinecraft.CONFIG.mainMenu.realmsButton));
        buttonConfigs.put(OPTIONS, ModConfig.copyButton(CustomMinecraft.CONFIG.mainMenu.optionsButton));
        buttonConfigs.put(QUIT, ModConfig.copyButton(CustomMinecraft.CONFIG.mainMenu.quitButton));
        buttonConfigs.put(CONFIG, ModConfig.copyButton(CustomMinecraft.CONFIG.mainMenu.configButton));
        buttonConfigs.put(CUSTOM, ModConfig.copyButton(CustomMinecraft.CONFIG.mainMenu.customButton));
        
        showLogo = CustomMinecraft.CONFIG.mainMenu.showLogo;
        showSplash = CustomMinecraft.CONFIG.mainMenu.showSplash;
    }
    
    /**
     * Returns null for a name that is not a key of buttonConfigs.
     */
    private ModConfig.ButtonConfig getButtonByName(String name) {
        return buttonConfigs.get(name);
    }

    @Override
    protected void method_25426() {
        // Rows on the right are placed at startY plus spacing times a row index. For example, row
        // 6 is 30 + 132 = 162, and the label field sits 12 lower at 174 so that its heading fits
        // above it.
        int leftX = 10;
        int startY = 30;
        int spacing = 22;
        
        // Button selectors
        String[] displayNames = {"Singleplayer", "Multiplayer", "Realms", "Options", "Quit", "Config", "New Button"};
        // The selected entry's label gets a "> " prefix. Its position shows the selection, because
        // each rebuild creates the buttons again.
        for (int i = 0; i < BUTTON_ORDER.length; i++) {
            final String key = BUTTON_ORDER[i];
            String label = key.equals(selectedButton) ? "> " + displayNames[i] : displayNames[i];
            this.method_37063(class_4185.method_46430(class_2561.method_43470(label), button -> selectButton(key))
                .method_46434(leftX, startY + spacing * i, 100, 20)
                .method_46431());
        }
        
        // Toggle options on right side
        int rightX = this.field_22789 - 130;
        
        // Show/Hide Logo
        this.method_37063(class_4185.method_46430(class_2561.method_43470(showLogo ? "Logo: ON" : "Logo: OFF"), button -> {
            showLogo = !showLogo;
            button.method_25355(class_2561.method_43470(showLogo ? "Logo: ON" : "Logo: OFF"));
        }).method_46434(rightX, startY, 120, 20).method_46431());

        // Show/Hide Splash
        this.method_37063(class_4185.method_46430(class_2561.method_43470(showSplash ? "Splash: ON" : "Splash: OFF"), button -> {
            showSplash = !showSplash;
            button.method_25355(class_2561.method_43470(showSplash ? "Splash: ON" : "Splash: OFF"));
        }).method_46434(rightX, startY + spacing, 120, 20).method_46431());
        
        // Button visibility toggle (for selected button)
        ModConfig.ButtonConfig selected = getButtonByName(selectedButton);
        // The toggles below read the selected entry again when clicked, not the captured selected.
        // After a Reset All, selected may refer to an entry the map no longer holds.
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470(selected.visible ? "Visible: ON" : "Visible: OFF"),
            button -> {
                ModConfig.ButtonConfig sel = getButtonByName(selectedButton);
                if (sel != null) {
                    sel.visible = !sel.visible;
                    button.method_25355(class_2561.method_43470(sel.visible ? "Visible: ON" : "Visible: OFF"));
                }
            }
        ).method_46434(rightX, startY + spacing * 3, 120, 20).method_46431());

        // Image mode toggle
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Use Image: " + (selected.imageEnabled ? "ON" : "OFF")),
            button -> {
                ModConfig.ButtonConfig sel = getButtonByName(selectedButton);
                if (sel != null) {
                    sel.imageEnabled = !sel.imageEnabled;
                    button.method_25355(class_2561.method_43470("Use Image: " + (sel.imageEnabled ? "ON" : "OFF")));
                }
            }
        ).method_46434(rightX, startY + spacing * 4, 120, 20).method_46431());

        // The button is disabled while the chooser is open. The result is handled on the
        // field_22787 executor, so the entry changes and the rebuild happen on that executor
        // instead of the chooser's completion thread.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Choose Image"), button -> {
            ModConfig.ButtonConfig sel = getButtonByName(selectedButton);
            if (sel == null) return;
            button.field_22763 = false;
            FileChooserHelper.openFileChooser().thenAccept(path -> {
                if (this.field_22787 != null) {
                    this.field_22787.execute(() -> {
                        if (path != null && !path.trim().isEmpty()) {
                            // An empty string from copyToConfigAssets makes the trimmed original
                            // path the stored value. A blank or null choice leaves imagePath
                            // unchanged but still re-enables the button and rebuilds.
                            String copied = AssetStorageUtil.copyToConfigAssets(path.trim(), "menu-images");
                            sel.imagePath = copied.isEmpty() ? path.trim() : copied;
                        }
                        button.field_22763 = true;
                        selectButton(selectedButton);
                    });
                }
            });
        }).method_46434(rightX, startY + spacing * 5, 120, 20).method_46431());

        // The initial text comes from the selected entry, with null shown as empty, and input is
        // capped at 50 characters.
        labelField = new class_342(this.field_22793, rightX, startY + spacing * 6 + 12, 120, 20, class_2561.method_43470("Label"));
        labelField.method_1852(selected.label != null ? selected.label : "");
        labelField.method_1880(50);
        this.method_37063(labelField);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Font: " + TextFontUtil.label(selected.font)), button -> {
            ModConfig.ButtonConfig sel = getButtonByName(selectedButton);
            if (sel != null) {
                sel.font = TextFontUtil.next(sel.font);
                button.method_25355(class_2561.method_43470("Font: " + TextFontUtil.label(sel.font)));
            }
        }).method_46434(rightX, startY + spacing * 8, 120, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Font Size: " + selected.fontSize), button -> {
            ModConfig.ButtonConfig sel = getButtonByName(selectedButton);
            if (sel != null) {
                // Cycles upward and wraps. For example, 95 becomes 96 and 96 becomes 8, while Size
                // - and Size + clamp to the 8..96 range instead.
                sel.fontSize = sel.fontSize >= 96 ? 8 : sel.fontSize + 1;
                button.method_25355(class_2561.method_43470("Font Size: " + sel.fontSize));
            }
        }).method_46434(rightX, startY + spacing * 9, 120, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Size -"), button -> {
            ModConfig.ButtonConfig sel = getButtonByName(selectedButton);
            if (sel != null) {
                sel.fontSize = Math.max(8, sel.fontSize - 1);
                // Rebuilds through selectButton, which first stores the typed label and URL.
                selectButton(selectedButton);
            }
        }).method_46434(rightX, startY + spacing * 10, 58, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Size +"), button -> {
            ModConfig.ButtonConfig sel = getButtonByName(selectedButton);
            if (sel != null) {
                sel.fontSize = Math.min(96, sel.fontSize + 1);
                selectButton(selectedButton);
            }
        }).method_46434(rightX + 62, startY + spacing * 10, 58, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Choose Font"), button -> {
            ModConfig.ButtonConfig sel = getButtonByName(selectedButton);
            if (sel == null) return;
            button.field_22763 = false;
            FileChooserHelper.openFileChooser().thenAccept(path -> {
                if (this.field_22787 != null) {
                    this.field_22787.execute(() -> {
                        if (path != null && !path.trim().isEmpty()) {
                            String value = path.trim().toLowerCase(Locale.ROOT);
                            if (value.endsWith(".ttf") || value.endsWith(".otf")) {
                                String copied = AssetStorageUtil.copyToConfigAssets(path.trim(), "fonts");
                                sel.customFontPath = copied.isEmpty() ? path.trim() : copied;
                            }
                        }
                        button.field_22763 = true;
                        selectButton(selectedButton);
                    });
                }
            });
        }).method_46434(rightX, startY + spacing * 11, 120, 20).method_46431());
        // Blanks the path without rebuilding, so the preview falls back to the built-in font on
        // the next frame.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Clear Font"), button -> {
            ModConfig.ButtonConfig sel = getButtonByName(selectedButton);
            if (sel != null) sel.customFontPath = "";
        }).method_46434(rightX, startY + spacing * 12, 120, 20).method_46431());

        // The URL field accepts up to 500 characters. Its method_1888 flag is true only when
        // CUSTOM is selected, visible and of type URL.
        urlField = new class_342(this.field_22793, rightX, startY + spacing * 13 + 12, 120, 20, class_2561.method_43470("URL"));
        urlField.method_1852(selected.url != null ? selected.url : "");
        urlField.method_1880(500);
        urlField.method_1888(CUSTOM.equals(selectedButton) && selected.visible && selected.actionType == ModConfig.ButtonConfig.ActionType.URL);
        this.method_37063(urlField);

        // Acts only while CUSTOM is selected. Switching to CUSTOM_MENU with a blank menu id fills
        // in the first configured id, and the final rebuild refreshes the URL field's flag and the
        // Opens Menu text.
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Type: " + formatActionType(selected.actionType)),
            button -> {
                ModConfig.ButtonConfig sel = getButtonByName(selectedButton);
                if (sel != null && CUSTOM.equals(selectedButton)) {
                    // Stores the typed label and URL while the type is still the one they were
                    // typed for.
                    selectButton(selectedButton);
                    sel.actionType = cycleActionType(sel.actionType);
                    if (sel.actionType == ModConfig.ButtonConfig.ActionType.CUSTOM_MENU
                        && (sel.customMenuId == null || sel.customMenuId.trim().isEmpty())) {
                        sel.customMenuId = firstCustomMenuId();
                    }
                    button.method_25355(class_2561.method_43470("Type: " + formatActionType(sel.actionType)));
                    this.method_41843();
                }
            }
        ).method_46434(rightX, startY + spacing * 15, 120, 20).method_46431());
        // Cycles through the configured menu ids only when CUSTOM is selected and its type is
        // CUSTOM_MENU. Otherwise the click does nothing.
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Opens Menu: " + formatCustomMenuId(selected.customMenuId)),
            button -> {
                ModConfig.ButtonConfig sel = getButtonByName(selectedButton);
                if (sel != null && CUSTOM.equals(selectedButton)
                    && sel.actionType == ModConfig.ButtonConfig.ActionType.CUSTOM_MENU) {
                    sel.customMenuId = cycleCustomMenuId(sel.customMenuId);
                    button.method_25355(class_2561.method_43470("Opens Menu: " + formatCustomMenuId(sel.customMenuId)));
                }
            }
        ).method_46434(rightX, startY + spacing * 16, 120, 20).method_46431());

        // Stores the typed label, and the trimmed URL only for URL-type entries, without
        // rebuilding. It is the same store that selectButton and saveAndExit perform.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Apply Label/URL"), button -> {
            ModConfig.ButtonConfig sel = getButtonByName(selectedButton);
            if (sel != null && labelField != null) {
                sel.label = labelField.method_1882();
                if (sel.actionType == ModConfig.ButtonConfig.ActionType.URL && urlField != null) {
                    sel.url = urlField.method_1882().trim();
                }
            }
        }).method_46434(rightX, startY + spacing * 17, 120, 20).method_46431());

        // Turns the CUSTOM entry on as a URL button, fills in a blank menu id and a blank label,
        // and leaves any existing URL and position alone before selecting it.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Create a new Button"), button -> {
            ModConfig.ButtonConfig custom = getButtonByName(CUSTOM);
            if (custom != null) {
                custom.visible = true;
                custom.actionType = ModConfig.ButtonConfig.ActionType.URL;
                if (custom.customMenuId == null || custom.customMenuId.trim().isEmpty()) {
                    custom.customMenuId = firstCustomMenuId();
                }
                if (custom.label == null || custom.label.trim().isEmpty()) {
                    custom.label = "My Button";
                }
                selectButton(CUSTOM);
            }
        }).method_46434(rightX, startY + spacing * 18 + 4, 120, 20).method_46431());

        // Only hides the CUSTOM entry, so its label, URL and position come back on the next
        // Create.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Remove New Button"), button -> {
            ModConfig.ButtonConfig custom = getButtonByName(CUSTOM);
            if (custom != null) {
                custom.visible = false;
            }
        }).method_46434(rightX, startY + spacing * 19 + 4, 120, 20).method_46431());
        
        // Reset every button to its defaults
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset All"), button -> {
            // Discards typed but unstored label and URL text, because resetAllButtons replaces the
            // entries without reading the fields.
            resetAllButtons();
        }).method_46434(rightX, startY + spacing * 20 + 8, 120, 20).method_46431());
        
        // Save & Exit
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save & Exit"), button -> {
            // Save & Exit and Cancel are centred as a pair. Each is 100 wide with a 4-pixel gap
            // between them, 30 above the bottom edge.
            saveAndExit();
        }).method_46434(this.field_22789 / 2 - 102, this.field_22790 - 30, 100, 20).method_46431());
        
        // Cancel
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> {
            // Returns to parent without copying any working values, so every edit made in this
            // screen is dropped.
            if (this.field_22787 != null) {
                this.field_22787.method_1507(this.parent);
            }
        }).method_46434(this.field_22789 / 2 + 2, this.field_22790 - 30, 100, 20).method_46431());
    }
    
    /**
     * Stores the typed text first, so the last field edits count even without Apply. The seven
     * copies, the flag writes and save then run in that order before the screen returns to parent.
     */
    private void saveAndExit() {
        ModConfig.ButtonConfig sel = getButtonByName(selectedButton);
        if (sel != null && labelField != null) {
            sel.label = labelField.method_1882();
            if (sel.actionType == ModConfig.ButtonConfig.ActionType.URL && urlField != null) {
                sel.url = urlField.method_1882().trim();
            }
        }

        // copyButtonValues takes the config entry first and the working entry second, which keeps
        // the config objects held elsewhere in place.
        ModConfig.copyButtonValues(CustomMinecraft.CONFIG.mainMenu.singleplayerButton, buttonConfigs.get(SINGLEPLAYER));
        ModConfig.copyButtonValues(CustomMinecraft.CONFIG.mainMenu.multiplayerButton, buttonConfigs.get(MULTIPLAYER));
        ModConfig.copyButtonValues(CustomMinecraft.CONFIG.mainMenu.realmsButton, buttonConfigs.get(REALMS));
        ModConfig.copyButtonValues(CustomMinecraft.CONFIG.mainMenu.optionsButton, buttonConfigs.get(OPTIONS));
        ModConfig.copyButtonValues(CustomMinecraft.CONFIG.mainMenu.quitButton, buttonConfigs.get(QUIT));
        ModConfig.copyButtonValues(CustomMinecraft.CONFIG.mainMenu.configButton, buttonConfigs.get(CONFIG));
        ModConfig.copyButtonValues(CustomMinecraft.CONFIG.mainMenu.customButton, buttonConfigs.get(CUSTOM));
        
        CustomMinecraft.CONFIG.mainMenu.showLogo = showLogo;
        CustomMinecraft.CONFIG.mainMenu.showSplash = showSplash;
        
        // Runs only after all values are written, so the saved config holds every change.
        CustomMinecraft.CONFIG.save();
        
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }
    
    /**
     * The new entries come from the ModConfig defaults factories, and CUSTOM gets
     * defaultsCustomUrl. The logo and splash flags and selectedButton stay as they were.
     */
    private void resetAllButtons() {
        buttonConfigs.put(SINGLEPLAYER, ModConfig.defaultsSingleplayer());
        buttonConfigs.put(MULTIPLAYER, ModConfig.defaultsMultiplayer());
        buttonConfigs.put(REALMS, ModConfig.defaultsRealms());
        buttonConfigs.put(OPTIONS, ModConfig.defaultsOptions());
        buttonConfigs.put(QUIT, ModConfig.defaultsQuit());
        buttonConfigs.put(CONFIG, ModConfig.defaultsConfig());
        buttonConfigs.put(CUSTOM, ModConfig.defaultsCustomUrl());
        
        this.method_41843(); // Rebuild to update toggle text
    }
    
    /**
     * Stores the label, and the URL only for URL-type entries, into the entry being left before
     * switching and rebuilding. This keeps typed text from being lost when the fields are
     * recreated.
     */
    private void selectButton(String name) {
        ModConfig.ButtonConfig currentSel = getButtonByName(selectedButton);
        if (currentSel != null && labelField != null) {
            currentSel.label = labelField.method_1882();
            if (currentSel.actionType == ModConfig.ButtonConfig.ActionType.URL && urlField != null) {
                currentSel.url = urlField.method_1882().trim();
            }
        }
        this.selectedButton = name;
        this.method_41843();
    }

    /**
     * The parent's method_25394 draws the background too; method_25394 here draws it once, first,
     * through super, so that it covers none of this screen's own drawing.
     */
    @Override
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
    }

    /**
     * Drawing order is background, panels, preview frame and grid, widgets, text, and then button
     * previews, so the previews are drawn over everything else.
     */
    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        super.method_25420(guiGraphics, mouseX, mouseY, delta);

        // Both side panels run from y 24 down to 40 above the bottom edge, and each gets a 1-pixel
        // top line.
        int leftPanelX = 6;
        int leftPanelW = 108;
        int rightPanelW = 128;
        int rightPanelX = this.field_22789 - rightPanelW - 6;
        int top = 24;
        int bottom = this.field_22790 - 40;
        guiGraphics.method_25294(leftPanelX, top, leftPanelX + leftPanelW, bottom, 0x7A101820);
        guiGraphics.method_25294(rightPanelX, top, rightPanelX + rightPanelW, bottom, 0x7A101820);
        guiGraphics.method_25294(leftPanelX, top, leftPanelX + leftPanelW, top + 1, 0xFF3DB4D9);
        guiGraphics.method_25294(rightPanelX, top, rightPanelX + rightPanelW, top + 1, 0xFF3DB4D9);

        // Draw menu preview area
        int centerX = this.field_22789 / 2;
        // previewY becomes 100, the same value that the mouse handlers hard-code as baseY. The
        // frame spans 52 to 222 vertically and 130 on each side of the centre.
        int baseY = 60;
        int previewY = baseY + 40;
        int previewLeft = centerX - 130;
        int previewRight = centerX + 130;
        int previewTop = baseY - 8;
        int previewBottom = previewY + 122;

        guiGraphics.method_25294(previewLeft, previewTop, previewRight, previewBottom, 0x55101820);
        guiGraphics.method_25294(previewLeft, previewTop, previewRight, previewTop + 1, 0xA03DB4D9);
        guiGraphics.method_25294(previewLeft, previewBottom - 1, previewRight, previewBottom, 0x703DB4D9);

        for (int x = previewLeft + 10; x < previewRight; x += 20) {
            guiGraphics.method_25294(x, previewTop + 8, x + 1, previewBottom - 6, 0x14FFFFFF);
        }
        for (int y = previewTop + 8; y < previewBottom; y += 20) {
            guiGraphics.method_25294(previewLeft + 8, y, previewRight - 8, y + 1, 0x14FFFFFF);
        }
        
        // Draw GUI elements
        super.method_25394(guiGraphics, mouseX, mouseY, delta);
        
        // Title
        guiGraphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xEAFBFF);
        // The heading y values are fixed numbers meant to sit above the row positions from
        // method_25426, so moving a row there means changing them here too.
        int rightX = this.field_22789 - 130;
        guiGraphics.method_25303(this.field_22793, "Buttons", 14, 28, 0xC9F5FF);
        guiGraphics.method_25303(this.field_22793, "Display", rightX, 28, 0xC9F5FF);
        guiGraphics.method_25303(this.field_22793, "Button Settings", rightX, 79, 0xC9F5FF);
        guiGraphics.method_25303(this.field_22793, "Image:", rightX, 118, 0xB0C7CF);
        guiGraphics.method_25303(this.field_22793, "Label:", rightX, 162, 0xB0C7CF);
        guiGraphics.method_25303(this.field_22793, "Font:", rightX, 206, 0xB0C7CF);
        guiGraphics.method_25303(this.field_22793, "Font Size:", rightX, 228, 0xB0C7CF);
        guiGraphics.method_25303(this.field_22793, "Font File:", rightX, 250, 0xB0C7CF);
        guiGraphics.method_25303(this.field_22793, "URL:", rightX, 316, 0xB0C7CF);
        guiGraphics.method_25303(this.field_22793, "Opens Menu:", rightX, 338, 0xB0C7CF);
        
        // Instructions
        guiGraphics.method_25300(this.field_22793, "Drag buttons | Use Image to replace button style", this.field_22789 / 2, this.field_22790 - 50, 0xA7BDC5);
        
        // Logo preview
        if (showLogo) {
            // Logo and splash are only placeholders that show the two flags, not the real assets.
            guiGraphics.method_25294(centerX - 60, baseY, centerX + 60, baseY + 30, 0x40FFFFFF);
            guiGraphics.method_25300(this.field_22793, "[LOGO]", centerX, baseY + 11, 0xEAFBFF);
        }
        
        // Splash preview
        if (showSplash) {
            guiGraphics.method_25303(this.field_22793, "Splash!", centerX + 65, baseY + 20, 0xFFE788);
        }
        
        // Draw button previews
        for (String key : BUTTON_ORDER) {
            // Every key in BUTTON_ORDER has an entry, so renderButtonPreview never receives a null
            // btn from here.
            renderButtonPreview(guiGraphics, centerX, previewY, getButtonByName(key), key);
        }
    }
    
    /**
     * Draws one preview with its top-left corner at an offset from the preview centre. Hidden
     * entries are skipped entirely, so they can be neither seen nor clicked.
     */
    private void renderButtonPreview(class_332 guiGraphics, int centerX, int baseY, ModConfig.ButtonConfig btn, String name) {
        if (!btn.visible) return;
        
        // For example, with centerX 240, baseY 100, btn.x -100 and btn.y 48, the preview is drawn
        // at x 140, y 76. A btn.y of 72 puts it exactly at baseY.
        int x = centerX + btn.x;
        int y = baseY + btn.y - 72;
        
        boolean selected = selectedButton.equals(name);

        // pulse counts 0..31 and steps every 8 ms, so it repeats every 256 ms, and selectedBoost
        // moves between 48 and 79.
        int pulse = (int) ((System.currentTimeMillis() / 8L) & 31);
        int selectedBoost = selected ? class_3532.method_15340(48 + pulse, 0, 95) : 0;
        // The boost is added to the values shifted into bits 16 and 8, which makes the selected
        // fill flicker in step with pulse. Unselected previews use one fixed colour.
        int bgColor = selected
            ? (0xA0000000 | (96 + selectedBoost) << 16 | (80 + (selectedBoost / 2)) << 8)
            : 0xA0384147;
        int borderColor = selected ? 0xFFFFD25A : 0xFF7A8C96;
        // The border is filled one pixel larger on every side before the body, so only a 1-pixel
        // frame stays visible around it.
        guiGraphics.method_25294(x - 1, y - 1, x + btn.width + 1, y + btn.height + 1, borderColor);
        
        boolean drewImage = false;
        // drawScaled reports whether it drew, and a false result or a blank path falls through to
        // the plain fill and text below.
        if (btn.imageEnabled && btn.imagePath != null && !btn.imagePath.trim().isEmpty()) {
            drewImage = FileTextureCache.drawScaled(guiGraphics, btn.imagePath, x, y, btn.width, btn.height);
        }

        // The custom font is tried first at y+4 with a size of at least 8. If it reports failure,
        // the built-in font draws TextFontUtil.apply(label, font) at y+6.
        if (!drewImage) {
            guiGraphics.method_25294(x, y, x + btn.width, y + btn.height, bgColor);
            String label = btn.label != null ? btn.label : "";
            boolean customFontDrawn = false;
            if (btn.customFontPath != null && !btn.customFontPath.trim().isEmpty()) {
                customFontDrawn = CustomFontTextRenderer.drawCentered(guiGraphics, label, x + btn.width / 2, y + 4, 0xF2FAFF, false, btn.customFontPath, Math.max(8, btn.fontSize), btn.font);
            }
            if (!customFontDrawn) {
                guiGraphics.method_25300(this.field_22793, TextFontUtil.apply(label, btn.font), x + btn.width / 2, y + 6, 0xF2FAFF);
            }
        }
        // The selected preview shows its stored offsets 10 pixels above itself, not screen
        // coordinates.
        if (selected) {
            guiGraphics.method_25303(this.field_22793, "X:" + btn.x + " Y:" + btn.y, x, y - 10, 0xFFD67A);
        }
    }
    
    /**
     * Preview hit testing runs before super, so a left click on a preview is consumed even where
     * it lies over a widget.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int centerX = this.field_22789 / 2;
            // Must match previewY in method_25394, or clicks and drags would miss what is drawn.
            int baseY = 100;
            
            // Check if clicking on a button preview
            for (String key : BUTTON_ORDER) {
                // Tested in BUTTON_ORDER order, so when previews overlap, the earlier key in the
                // array takes the click.
                ModConfig.ButtonConfig btn = getButtonByName(key);
                if (btn.visible) {
                    int x = centerX + btn.x;
                    int y = baseY + btn.y - 72;

                    // Edges count as hits, so the test covers width+1 by height+1 pixels.
                    if (mouseX >= x && mouseX <= x + btn.width && mouseY >= y && mouseY <= y + btn.height) {
                        // Same store as in selectButton, repeated here because the selection
                        // changes without calling it.
                        ModConfig.ButtonConfig currentSel = getButtonByName(selectedButton);
                        if (currentSel != null && labelField != null) {
                            currentSel.label = labelField.method_1882();
                            if (currentSel.actionType == ModConfig.ButtonConfig.ActionType.URL && urlField != null) {
                                currentSel.url = urlField.method_1882().trim();
                            }
                        }
                        selectedButton = key;
                        dragging = true;
                        // Remembers where inside the preview the pointer grabbed it, so the drag
                        // keeps that point under the cursor instead of snapping the corner to it.
                        dragOffsetX = (int) (mouseX - x);
                        dragOffsetY = (int) (mouseY - y);
                        this.method_41843();
                        return true;
                    }
                }
            }
        }
        // Other buttons and misses go to super, which hands them on to the widgets.
        return super.method_25402(mouseX, mouseY, button);
    }
    
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Only the left button ends a drag, matching the left-button-only start in method_25402.
        if (button == 0) {
            dragging = false;
        }
        return super.method_25406(mouseX, mouseY, button);
    }
    
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Consumes every drag event while dragging is true, whichever button is reported.
        if (dragging) {
            int centerX = this.field_22789 / 2;
            int baseY = 100;
            
            ModConfig.ButtonConfig btn = getButtonByName(selectedButton);
            if (btn != null) {
                // Reverses the drawing formula. For example, with centerX 240, mouseX 200 and
                // dragOffsetX 10, newX is -50, and with mouseY 150 and dragOffsetY 5, newY is 150
                // - 5 - 100 + 72 = 117.
                int newX = (int) (mouseX - dragOffsetX - centerX);
                int newY = (int) (mouseY - dragOffsetY - baseY + 72);
                
                // A blocked move is dropped rather than clamped, so the preview stays at its last
                // free spot until the pointer reaches a free one.
                if (!wouldOverlapAnotherButton(selectedButton, newX, newY, btn.width, btn.height)) {
                    btn.x = newX;
                    btn.y = newY;
                }
            }
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Tests the moving preview's rectangle against every other visible preview. Both sides are
     * shifted by -72 and neither adds the centre or baseY, so the shared offsets cancel out.
     */
    private boolean wouldOverlapAnotherButton(String movingName, int candidateX, int candidateY, int width, int height) {
        int left = candidateX;
        int top = candidateY - 72;
        int right = left + width;
        int bottom = top + height;

        for (String key : BUTTON_ORDER) {
            if (key.equals(movingName)) continue;
            ModConfig.ButtonConfig other = getButtonByName(key);
            if (other == null || !other.visible) continue;

            int otherLeft = other.x;
            int otherTop = other.y - 72;
            int otherRight = otherLeft + other.width;
            int otherBottom = otherTop + other.height;

            // The comparisons are strict, so touching edges are allowed. For example, another
            // button at x 0 with width 100 and a candidate left of 100 gives 100 < 100, which is
            // false.
            boolean overlaps = left < otherRight && right > otherLeft && top < otherBottom && bottom > otherTop;
            if (overlaps) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Closing the screen this way also returns to parent without saving, the same as Cancel.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    /**
     * Toggles between URL and CUSTOM_MENU, and null or any other value becomes CUSTOM_MENU.
     */
    private static ModConfig.ButtonConfig.ActionType cycleActionType(ModConfig.ButtonConfig.ActionType current) {
        if (current == ModConfig.ButtonConfig.ActionType.CUSTOM_MENU) {
            return ModConfig.ButtonConfig.ActionType.URL;
        }
        return ModConfig.ButtonConfig.ActionType.CUSTOM_MENU;
    }

    /**
     * A null type is shown as "URL", and any type other than URL or CUSTOM_MENU is shown as
     * "Standard".
     */
    private static String formatActionType(ModConfig.ButtonConfig.ActionType actionType) {
        if (actionType == null) return "URL";
        return switch (actionType) {
            case URL -> "URL";
            case CUSTOM_MENU -> "CustomMenu";
            default -> "Standard";
        };
    }

    /**
     * Returns the id after the current one and wraps around. For example, with ids [a, b, c], "B"
     * gives "c" and "c" gives "a". A blank or unknown current id gives the first id, and an empty
     * list gives "".
     */
    private String cycleCustomMenuId(String current) {
        List<String> ids = getCustomMenuIds();
        if (ids.isEmpty()) return "";
        if (current == null || current.trim().isEmpty()) {
            return ids.get(0);
        }
        // Matching ignores case, because ids are shown in upper case and may be stored in any
        // case.
        String normalized = current.toLowerCase(Locale.ROOT);
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).toLowerCase(Locale.ROOT).equals(normalized)) {
                return ids.get((i + 1) % ids.size());
            }
        }
        return ids.get(0);
    }

    private String firstCustomMenuId() {
        List<String> ids = getCustomMenuIds();
        return ids.isEmpty() ? "" : ids.get(0);
    }

    /**
     * Builds a new list on each call from the current config, so newly added menus show up without
     * reopening the screen. A missing config, main menu or list gives an empty result.
     */
    private List<String> getCustomMenuIds() {
        List<String> ids = new ArrayList<>();
        if (CustomMinecraft.CONFIG == null || CustomMinecraft.CONFIG.mainMenu == null || CustomMinecraft.CONFIG.mainMenu.customMenus == null) {
            return ids;
        }
        // Null menus and blank ids are skipped, and config order is kept, which decides which id
        // counts as first.
        for (ModConfig.CustomMenuConfig menu : CustomMinecraft.CONFIG.mainMenu.customMenus) {
            if (menu != null && menu.id != null && !menu.id.trim().isEmpty()) {
                ids.add(menu.id);
            }
        }
        return ids;
    }

    /**
     * The text is only for display. The stored id keeps its original case.
     */
    private static String formatCustomMenuId(String customMenuId) {
        if (customMenuId == null || customMenuId.trim().isEmpty()) {
            return "NONE";
        }
        return customMenuId.toUpperCase(Locale.ROOT);
    }
}
