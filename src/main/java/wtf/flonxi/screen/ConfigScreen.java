/*
 * Lets the player edit the mod's settings from a scrollable, searchable list of sections: window
 * and loading texts, main menu options, the menu background image and the watermark. The rebuild
 * in method_25426 first adds up the heights of the sections whose keywords match the search query
 * to get maxScroll. It then creates each widget at CONTENT_TOP minus scrollOffset plus its running
 * y. Typing in the search field, scrolling and the clear button change searchQuery or scrollOffset
 * and call that rebuild again. Save copies the field texts into CustomMinecraft.CONFIG through
 * saveConfig, which cleans up the background path before writing, and method_25394 draws the panel
 * plus, when maxScroll is positive, a scrollbar derived from the same two values.
 */
package wtf.flonxi.screen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import wtf.flonxi.CustomMinecraft;
import wtf.flonxi.config.ModConfig;
import wtf.flonxi.util.AssetStorageUtil;
import wtf.flonxi.util.FileChooserHelper;

/**
 * Settings screen whose widgets are rebuilt from scratch on every scroll step and search change,
 * because positions are fixed when each widget is created; a rebuilt text field keeps the text typed
 * into the one it replaces. Toggle buttons and Browse write CustomMinecraft.CONFIG immediately; only
 * saveConfig persists it to disk.
 */
public class ConfigScreen extends class_437 {
    /**
     * Screen shown again by Save after a successful write, by Cancel and by method_25419.
     */
    private final class_437 parent;

    /**
     * Recreated on every rebuild; the key and character handlers forward input to it only while
     * this instance is focused.
     */
    private class_342 searchField;
    /**
     * Set on the first build, which shows every section because searchQuery starts empty; these
     * references survive later rebuilds that filter their section out, so saveConfig still reads
     * the last text typed into them even when they are off screen.
     */
    private class_342 windowTitleField, loadingTextField, watermarkTextField;
    /**
     * Set to null by the Drag Editor button so that the next rebuild reloads x and y from the
     * config instead of keeping the typed text.
     */
    private class_342 watermarkXField, watermarkYField;
    /**
     * Not editable by typing; its text comes from the stored path on each rebuild or from a Browse
     * pick.
     */
    private class_342 backgroundPathField;

    /**
     * Pixels the content is shifted up; kept within 0..maxScroll by the rebuild and by the scroll
     * handler.
     */
    private int scrollOffset = 0;
    /**
     * Content height minus visible height, or 0 when everything fits; recomputed by each rebuild
     * and read by the scrollbar drawing.
     */
    private int maxScroll = 0;
    /**
     * Lowercased search text, compared against each section's keyword list by matchesSearch.
     */
    private String searchQuery = "";
    
    // Error display
    private String errorMessage = "";
    /**
     * Set to 100 by showError and counted down once per method_25394 call; the message is drawn
     * while it is positive.
     */
    private int errorTimer = 0;
    
    // Search field state preservation
    private boolean searchFieldWasFocused = false;
    /**
     * Put back into the rebuilt search field when searchFieldWasFocused is set, so typing
     * continues at the same place.
     */
    private int searchFieldCursorPos = 0;
    
    // Constants for consistent sizing
    private static final int SECTION_SPACING = 8;
    private static final int ITEM_HEIGHT = 24;  // 20px widget + 4px spacing
    private static final int SECTION_HEADER = 12 + 4; // 12px heading + 4px spacing
    /**
     * Content starts just under the 24-pixel title bar and its 1-pixel accent line.
     */
    private static final int CONTENT_TOP = 28;
    /**
     * Together with CONTENT_TOP this leaves field_22790 minus 68 pixels as the visible content
     * height.
     */
    private static final int CONTENT_BOTTOM_MARGIN = 40;

    public ConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Custom Minecraft Config"));
        this.parent = parent;
    }

    /**
     * Runs two passes that must agree: the first adds up section heights with the same increments
     * the second uses to place widgets. Changing a row's spacing in one pass but not the other
     * makes maxScroll wrong, so bottom rows can't be reached or the list scrolls past its end.
     */
    @Override
    protected void method_25426() {
        // Remove widgets from any previous layout pass
        this.method_37067();

        int centerX = this.field_22789 / 2;
        int contentWidth = 240;
        // For example, a field_22789 of 454 gives centerX 227 and leftX 107, so the column spans
        // 107 to 347.
        int leftX = centerX - contentWidth / 2;
        
        // Calculate total content height first to properly handle scrolling
        int y = 0;
        // A section shows when any of its keywords contains the trimmed query; for example
        // "custom" matches both Main Menu and Background, while "title" matches only General.
        boolean showGeneral = matchesSearch("general", "window", "title", "loading");
        boolean showMainMenu = matchesSearch("main", "menu", "edit", "buttons", "custom menu");
        boolean showBackground = matchesSearch("background", "image", "custom background");
        boolean showWatermark = matchesSearch("watermark", "position", "drag", "x", "y");
        
        // Search section: field + X button
        y += 30;
        
        // General adds 20 + 26 + 26 + 24 + 8 = 104 pixels, the same amount the widget pass
        // advances by for this section.
        if (showGeneral) {
            y += 20; // heading
            y += ITEM_HEIGHT; // windowTitleField
            y += 2; // spacing
            y += ITEM_HEIGHT; // loadingTextField
            y += 2; // spacing
            y += ITEM_HEIGHT;
            y += SECTION_SPACING;
        }
        
        // Main Menu adds 26 + 26 + 32 = 84 pixels, matching the three buttons placed below.
        if (showMainMenu) {
            y += ITEM_HEIGHT;
            y += 2; // spacing
            y += ITEM_HEIGHT;
            y += 2; // spacing
            y += ITEM_HEIGHT;
            y += SECTION_SPACING;
        }
        
        // Background adds 26 + 32 = 58 pixels: the toggle row, then the path field with its Browse
        // button.
        if (showBackground) {
            y += ITEM_HEIGHT;
            y += 2; // spacing
            y += ITEM_HEIGHT;
            y += SECTION_SPACING;
        }
        
        // Watermark adds four rows of 26, one row of 24 and double spacing: 104 + 24 + 16 = 144
        // pixels.
        if (showWatermark) {
            y += ITEM_HEIGHT; // watermarkTextField
            y += 2; // spacing
            y += ITEM_HEIGHT; // watermark toggle
            y += 2; // spacing
            y += ITEM_HEIGHT; // X/Y fields
            y += 2; // spacing
            y += ITEM_HEIGHT; // position button
            y += 2; // spacing
            y += ITEM_HEIGHT; // drag editor button
            y += SECTION_SPACING * 2;
        }
        
        // Save/Cancel buttons
        y += ITEM_HEIGHT;
        
        // With every section shown the total is 30 + 104 + 84 + 58 + 144 + 24 = 444 pixels.
        int contentHeight = y;
        int availableHeight = this.field_22790 - CONTENT_TOP - CONTENT_BOTTOM_MARGIN;
        // For example, a field_22790 of 240 leaves 172 visible pixels, so maxScroll is 444 - 172 =
        // 272; a window tall enough for everything gives 0.
        maxScroll = Math.max(0, contentHeight - availableHeight);
        // Clamped again because a resize or a shorter filtered list can shrink maxScroll below the
        // offset kept from the previous build.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

        // Now create widgets starting at correct position
        int baseY = CONTENT_TOP - scrollOffset;
        y = 0;
        
        // Search field
        searchField = new class_342(this.field_22793, leftX, baseY + y, contentWidth - 55, 18,
                class_2561.method_43470("Search settings..."));
        searchField.method_1880(50);
        // Shows the lowercased query, so a capital letter typed into the field comes back in
        // lowercase after the rebuild.
        searchField.method_1852(searchQuery);
        searchField.method_47404(class_2561.method_43470("Search settings..."));
        
        // Restore focus state if it was focused before
        if (searchFieldWasFocused) {
            searchField.method_25365(true);
            searchField.method_1875(searchFieldCursorPos);
        }
        
        this.method_37063(searchField);

        // The clear button sits at the right end of the column; the search field's width of
        // contentWidth - 55 leaves a 5-pixel gap before it.
        this.method_37063(class_4185
                .method_46430(class_2561.method_43470("X"), button -> {
                    // Empties the query, keeps the field focused with the cursor at 0, returns to
                    // the top and rebuilds so every section reappears.
                    searchQuery = "";
                    searchFieldWasFocused = true;
                    searchFieldCursorPos = 0;
                    searchField.method_1852("");
                    scrollOffset = 0;
                    this.method_25426();
                })
                .method_46434(leftX + contentWidth - 50, baseY + y, 50, 18)
                .method_46431());
        
        y += 30; // Search section includes its own spacing

        // General Settings Section
        if (showGeneral) {
            // Leaves 20 pixels above the window title field, the same 20 the first pass counts for
            // this section.
            y += 20;
            
            // The first build takes the stored texts; later ones keep what was typed and not saved.
            String windowTitle = windowTitleField == null ? CustomMinecraft.CONFIG.windowTitle : windowTitleField.method_1882();
            windowTitleField = new class_342(this.field_22793, leftX, baseY + y, contentWidth, 20,
                    class_2561.method_43470(""));
            // Both General texts are capped at 100 characters.
            windowTitleField.method_1880(100);
            windowTitleField.method_1852(windowTitle);
            this.method_37063(windowTitleField);

            y += ITEM_HEIGHT + 2;

            String loadingText = loadingTextField == null ? CustomMinecraft.CONFIG.loadingText : loadingTextField.method_1882();
            loadingTextField = new class_342(this.field_22793, leftX, baseY + y, contentWidth, 20,
                    class_2561.method_43470(""));
            loadingTextField.method_1880(100);
            loadingTextField.method_1852(loadingText);
            this.method_37063(loadingTextField);

            y += ITEM_HEIGHT + 2;

            // Custom loading screen toggle
            this.method_37063(class_4185
                    .method_46430(class_2561.method_43470(toggleLabel("Custom Loading", CustomMinecraft.CONFIG.customLoadingScreen)), button -> {
                        // Changes the config at once; the label is refreshed on this same button
                        // because no rebuild follows the click.
                        CustomMinecraft.CONFIG.customLoadingScreen = !CustomMinecraft.CONFIG.customLoadingScreen;
                        button.method_25355(class_2561.method_43470(toggleLabel("Custom Loading", CustomMinecraft.CONFIG.customLoadingScreen)));
                    })
                    .method_46434(leftX, baseY + y, contentWidth, 20)
                    .method_46431());

            y += ITEM_HEIGHT + SECTION_SPACING;
        }

        // Main Menu Settings Section
        if (showMainMenu) {
            // Custom menu toggle
            this.method_37063(class_4185
                    .method_46430(class_2561.method_43470(toggleLabel("Custom Menu", CustomMinecraft.CONFIG.mainMenu.enabled)), button -> {
                        CustomMinecraft.CONFIG.mainMenu.enabled = !CustomMinecraft.CONFIG.mainMenu.enabled;
                        button.method_25355(class_2561.method_43470(toggleLabel("Custom Menu", CustomMinecraft.CONFIG.mainMenu.enabled)));
                    })
                    .method_46434(leftX, baseY + y, contentWidth, 20)
                    .method_46431());

            y += ITEM_HEIGHT + 2;

            // Edit menu buttons button
            this.method_37063(class_4185
                    .method_46430(class_2561.method_43470("Edit Menu Buttons"), button -> {
                        // The null check only guards the screen switch; the new screen is given
                        // this screen, and the other navigation buttons follow the same pattern.
                        if (field_22787 != null) {
                            field_22787.method_1507(new MenuEditorScreen(this));
                        }
                    })
                    .method_46434(leftX, baseY + y, contentWidth, 20)
                    .method_46431());

            y += ITEM_HEIGHT + 2;

            // Menu gallery button
            this.method_37063(class_4185
                    .method_46430(class_2561.method_43470("Menus"), button -> {
                        if (field_22787 != null) {
                            field_22787.method_1507(new CustomMenusScreen(this));
                        }
                    })
                    .method_46434(leftX, baseY + y, contentWidth, 20)
                    .method_46431());

            y += ITEM_HEIGHT + SECTION_SPACING;
        }

        // Background Settings Section
        if (showBackground) {
            // Custom background toggle
            this.method_37063(class_4185
                    .method_46430(
                            class_2561.method_43470(
                                    toggleLabel("Custom Background", CustomMinecraft.CONFIG.mainMenu.useCustomBackground)),
                            button -> {
                                CustomMinecraft.CONFIG.mainMenu.useCustomBackground = !CustomMinecraft.CONFIG.mainMenu.useCustomBackground;
                                button.method_25355(class_2561.method_43470(
                                        toggleLabel("Custom Background", CustomMinecraft.CONFIG.mainMenu.useCustomBackground)));
                            })
                    .method_46434(leftX, baseY + y, contentWidth, 20)
                    .method_46431());

            y += ITEM_HEIGHT + 2;

            // Background path field
            backgroundPathField = new class_342(this.field_22793, leftX, baseY + y, contentWidth - 55, 20,
                    class_2561.method_43470(""));
            backgroundPathField.method_1880(500);
            // Reloaded from the config on each rebuild, unlike the typed fields, because only
            // Browse and saveConfig change this path.
            backgroundPathField.method_1852(CustomMinecraft.CONFIG.mainMenu.customBackgroundPath);
            backgroundPathField.method_1888(false); // Disable direct editing
            this.method_37063(backgroundPathField);

            // Browse button for background
            this.method_37063(class_4185
                    .method_46430(class_2561.method_43470("Browse"), button -> {
                        // Inactive while the chooser is open so further clicks do nothing; it is
                        // made active again only inside the task scheduled below.
                        button.field_22763 = false;
                        // The result is handed to field_22787.execute, so the field and config
                        // change there rather than wherever the future completes.
                        FileChooserHelper.openFileChooser().thenAccept(path -> {
                            if (field_22787 != null) {
                                field_22787.execute(() -> {
                                    // A null path means nothing was picked; the button is still
                                    // made active again.
                                    if (path != null) {
                                        // The copy in the backgrounds asset folder is preferred;
                                        // an empty result falls back to the path that was chosen.
                                        String copied = AssetStorageUtil.copyToConfigAssets(path, "backgrounds");
                                        String normalizedPath = normalizeBackgroundPath(copied.isEmpty() ? path : copied);
                                        // A rejected pick leaves both the field text and the
                                        // stored path as they were.
                                        if (!isAllowedBackgroundImage(normalizedPath)) {
                                            CustomMinecraft.LOGGER.warn("Rejected background image with unsupported extension: {}", path);
                                        } else {
                                            // Reads the field at run time, so a rebuild while the
                                            // chooser was open updates the current field, not a
                                            // discarded one.
                                            backgroundPathField.method_1852(normalizedPath);
                                            CustomMinecraft.CONFIG.mainMenu.customBackgroundPath = normalizedPath;
                                        }
                                    }
                                    button.field_22763 = true;
                                });
                            }
                        });
                    })
                    .method_46434(leftX + contentWidth - 50, baseY + y, 50, 20)
                    .method_46431());

            y += ITEM_HEIGHT + SECTION_SPACING;
        }

        // Watermark Settings Section
        if (showWatermark) {
            // Watermark text field; it and the X/Y fields below keep their typed text as above
            String watermarkText = watermarkTextField == null ? CustomMinecraft.CONFIG.watermark.text : watermarkTextField.method_1882();
            watermarkTextField = new class_342(this.field_22793, leftX, baseY + y, contentWidth, 20,
                    class_2561.method_43470(""));
            watermarkTextField.method_1880(100);
            watermarkTextField.method_1852(watermarkText);
            this.method_37063(watermarkTextField);

            y += ITEM_HEIGHT + 2;

            // Watermark enabled toggle
            this.method_37063(class_4185
                    .method_46430(class_2561.method_43470(toggleLabel("Watermark", CustomMinecraft.CONFIG.watermark.enabled)), button -> {
                        CustomMinecraft.CONFIG.watermark.enabled = !CustomMinecraft.CONFIG.watermark.enabled;
                        button.method_25355(class_2561.method_43470(toggleLabel("Watermark", CustomMinecraft.CONFIG.watermark.enabled)));
                    })
                    .method_46434(leftX, baseY + y, contentWidth, 20)
                    .method_46431());

            y += ITEM_HEIGHT + 2;

            // Position X/Y
            String watermarkX = watermarkXField == null ? String.valueOf(CustomMinecraft.CONFIG.watermark.x) : watermarkXField.method_1882();
            String watermarkY = watermarkYField == null ? String.valueOf(CustomMinecraft.CONFIG.watermark.y) : watermarkYField.method_1882();
            // Each half is contentWidth / 2 - 2 = 118 pixels wide, leaving a 4-pixel gap between X
            // and Y.
            watermarkXField = new class_342(this.field_22793, leftX, baseY + y, contentWidth / 2 - 2, 20,
                    class_2561.method_43470(""));
            watermarkXField.method_1852(watermarkX);
            // Five characters allow values from -9999 up to 99999.
            watermarkXField.method_1880(5);
            this.method_37063(watermarkXField);

            watermarkYField = new class_342(this.field_22793, leftX + contentWidth / 2 + 2, baseY + y,
                    contentWidth / 2 - 2, 20, class_2561.method_43470(""));
            watermarkYField.method_1852(watermarkY);
            watermarkYField.method_1880(5);
            this.method_37063(watermarkYField);

            y += ITEM_HEIGHT + 2;

            // Watermark position dropdown (cycle)
            this.method_37063(class_4185
                    .method_46430(
                            class_2561.method_43470("Position: "
                                    + formatPositionName(CustomMinecraft.CONFIG.watermark.position)),
                            button -> {
                                // Cycles through the constants in declaration order and wraps from
                                // the last back to the first.
                                ModConfig.Position[] positions = ModConfig.Position.values();
                                int currentIndex = CustomMinecraft.CONFIG.watermark.position.ordinal();
                                // With four constants, for instance, ordinal 3 becomes (3 + 1) % 4
                                // = 0.
                                int nextIndex = (currentIndex + 1) % positions.length;
                                CustomMinecraft.CONFIG.watermark.position = positions[nextIndex];
                                button.method_25355(class_2561.method_43470(
                                        "Position: " + formatPositionName(CustomMinecraft.CONFIG.watermark.position)));
                            })
                    .method_46434(leftX, baseY + y, contentWidth, 20)
                    .method_46431());

            y += ITEM_HEIGHT + 2;

            // Open drag editor
            this.method_37063(class_4185
                    .method_46430(class_2561.method_43470("Drag Editor"), button -> {
                        if (field_22787 != null) {
                            // The editor saves X and Y itself, so on the way back they are read
                            // from the settings again.
                            watermarkXField = watermarkYField = null;
                            field_22787.method_1507(new WatermarkEditorScreen(this));
                        }
                    })
                    .method_46434(leftX, baseY + y, contentWidth, 20)
                    .method_46431());

            y += ITEM_HEIGHT + SECTION_SPACING * 2;
        }

        // Save/Cancel buttons (always at bottom)
        this.method_37063(class_4185
                .method_46430(class_2561.method_43470("Save"), button -> {
                    // Returns to the parent only when the file was written; after a bad X it
                    // stays, so the error message shows.
                    if (saveConfig() && field_22787 != null) {
                        field_22787.method_1507(parent);
                    }
                })
                .method_46434(centerX - contentWidth / 2, baseY + y, contentWidth / 2 - 2, 20)
                .method_46431());

        // Cancel skips saveConfig, so text fields are not copied and nothing is written, but
        // toggles, the position and a Browse pick have already changed the in-memory config.
        this.method_37063(class_4185
                .method_46430(class_2561.method_43470("Cancel"), button -> {
                    if (field_22787 != null) {
                        field_22787.method_1507(parent);
                    }
                })
                .method_46434(centerX + 2, baseY + y, contentWidth / 2 - 2, 20)
                .method_46431());

        y += ITEM_HEIGHT;
    }

    /**
     * Blank or whitespace-only text fields fall back to built-in defaults. A background path that
     * is not a supported image is replaced by the previous stored path only if that one is
     * supported; otherwise the new text is stored as is. Returns whether the file was written.
     */
    private boolean saveConfig() {
        // These copies run before the X/Y check, so after a bad X they are already in memory even
        // though the file is not written.
        CustomMinecraft.CONFIG.windowTitle = nonBlankOrFallback(windowTitleField.method_1882(), "Custom Minecraft");
        CustomMinecraft.CONFIG.loadingText = nonBlankOrFallback(loadingTextField.method_1882(), "Loading Custom Game...");
        CustomMinecraft.CONFIG.watermark.text = nonBlankOrFallback(watermarkTextField.method_1882(), "Custom Minecraft");
        // The field text is normalized again here, e.g. a quoted path or one typed without an
        // extension.
        String normalizedPath = normalizeBackgroundPath(backgroundPathField.method_1882());
        if (!isAllowedBackgroundImage(normalizedPath)) {
            String previous = normalizeBackgroundPath(CustomMinecraft.CONFIG.mainMenu.customBackgroundPath);
            if (isAllowedBackgroundImage(previous)) {
                normalizedPath = previous;
            }
        }
        // The field is updated to show exactly the path that gets stored.
        backgroundPathField.method_1852(normalizedPath);
        CustomMinecraft.CONFIG.mainMenu.customBackgroundPath = normalizedPath;
        
        // Parse X coordinate with validation
        boolean hasError = false;
        // parseInt throws before the assignment, so a failing X leaves the stored x unchanged; an
        // empty field or "1.5" fails.
        try {
            CustomMinecraft.CONFIG.watermark.x = Integer.parseInt(watermarkXField.method_1882());
        } catch (NumberFormatException e) {
            showError("Invalid X coordinate - using previous value");
            hasError = true;
        }
        
        // Parse Y coordinate with validation
        try {
            CustomMinecraft.CONFIG.watermark.y = Integer.parseInt(watermarkYField.method_1882());
        } catch (NumberFormatException e) {
            // Only one message is shown at a time, and an X error takes precedence over a Y error.
            if (!hasError) showError("Invalid Y coordinate - using previous value");
        }

        // The file is not written after a bad X; the Save button uses the returned value to decide
        // whether to leave.
        if (!hasError) {
            CustomMinecraft.CONFIG.save();
        }
        return !hasError;
    }
    
    /**
     * Starts a 100-frame display; a later call replaces the message and restarts the count.
     */
    private void showError(String message) {
        this.errorMessage = message;
        this.errorTimer = 100;
    }

    private void applySearchFilter() {
        // Returns early if no rebuild has created the search field yet.
        if (searchField == null) {
            return;
        }
        
        // Lowercased, and trimmed only by matchesSearch, so a space typed between two words stays in
        // the rebuilt field. For example, "menu" shows only Main Menu, while "e" matches almost
        // every section.
        String newQuery = searchField.method_1882().toLowerCase();
        searchQuery = newQuery;
        // Back to the top, since the filtered list may be shorter than the old offset.
        scrollOffset = 0;
        
        // Save focus state before reinitializing
        searchFieldWasFocused = searchField.method_25370();
        // The rebuilt field receives the lowercased text, and clamping keeps the cursor inside it.
        searchFieldCursorPos = Math.min(searchField.method_1881(), newQuery.length());
        
        this.method_25426();
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Only a focused search field consumes characters here; any other focused field receives
        // them through super.
        if (searchField != null && searchField.method_25370()) {
            boolean handled = searchField.method_25400(chr, modifiers);
            if (handled) {
                // Each accepted character rebuilds the screen with the new filter; the return
                // value comes from the field.
                applySearchFilter();
            }
            return handled || super.method_25400(chr, modifiers);
        }
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Handle search field keyboard input
        if (searchField != null && searchField.method_25370()) {
            // ESC clears the search field
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
                // Handled here and reported as consumed, so while the search field is focused
                // Escape empties it instead of reaching super.
                searchField.method_1852("");
                searchQuery = "";
                // applySearchFilter reads the emptied field and keeps it focused, so every section
                // returns.
                applySearchFilter();
                return true;
            }
            
            // Any key the field reports as handled triggers a rebuild; searchFieldCursorPos
            // carries the caret over into the new field.
            boolean handled = searchField.method_25404(keyCode, scanCode, modifiers);
            if (handled) {
                applySearchFilter();
            }
            return handled || super.method_25404(keyCode, scanCode, modifiers);
        }
        
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A rebuilt search field keeps its focus on its own, so every click takes it away; a
        // click on the field itself gives it back.
        if (searchField != null) {
            searchField.method_25365(false);
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // A positive amount lowers the offset by 10 pixels per unit, so 1.0 moves 10 pixels and
        // 0.25 truncates to 2; the result is clamped to 0..maxScroll.
        scrollOffset = class_3532.method_15340(scrollOffset - (int) (verticalAmount * 10), 0, maxScroll);
        this.method_25426();
        return true;
    }

    /**
     * The parent's method_25394 draws the background too; method_25394 here draws it once, first,
     * through super, so that it covers none of this screen's own drawing.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);

        // Render error message if active
        if (errorTimer > 0) {
            // Decremented once per frame, so the 100 set by showError lasts about 100 frames.
            errorTimer--;
            // Fully opaque while 51 or more frames remain, then fading: 40 frames left give alpha
            // 200, 10 give 50.
            int alpha = Math.min(255, errorTimer * 5); // Fade out
            // A 200-pixel-wide strip centred horizontally, between 65 and 45 pixels above the
            // bottom edge.
            context.method_25294(this.field_22789 / 2 - 100, this.field_22790 - 65, this.field_22789 / 2 + 100, this.field_22790 - 45,
                    0xFF0000 | (alpha << 24));
            context.method_25300(this.field_22793, errorMessage, this.field_22789 / 2, this.field_22790 - 60,
                    0xFFAAFF);
        }

        int centerX = this.field_22789 / 2;
        int contentWidth = 240;
        int leftX = centerX - contentWidth / 2;
        // The panel reaches 10 pixels past the content column on each side; the scrollbar takes
        // its rightmost 3 pixels.
        int panelLeft = leftX - 10;
        int panelRight = leftX + contentWidth + 10;
        
        // Background dimmer area (semi-transparent black)
        context.method_25294(panelLeft, 0, panelRight, this.field_22790, 0x80000000);

        // Title bar
        context.method_25294(panelLeft, 0, panelRight, 24, 0xA0000000);
        context.method_27534(this.field_22793, this.field_22785, centerX, 8, 0xFFFFFF);
        
        // Accent line under title
        context.method_25294(panelLeft, 24, panelRight, 25, 0xFF3399FF);

        // Calculate which sections are visible for layout
        boolean showGeneral = matchesSearch("general", "window", "title", "loading");
        boolean showMainMenu = matchesSearch("main", "menu", "edit", "buttons", "custom menu");
        boolean showBackground = matchesSearch("background", "image", "custom background");
        boolean showWatermark = matchesSearch("watermark", "position", "drag", "x", "y");

        int baseY = CONTENT_TOP - scrollOffset;
        int y = 0;

        // Search section
        y += 30;

        // General section
        if (showGeneral) {
            y += 20;
            y += ITEM_HEIGHT + 2 + ITEM_HEIGHT + 2; // Skip field positions
            y += ITEM_HEIGHT + SECTION_SPACING; // Skip toggle button
        }

        // Main Menu section
        if (showMainMenu) {
            y += ITEM_HEIGHT + 2 + ITEM_HEIGHT + 2;
            y += ITEM_HEIGHT + SECTION_SPACING;
        }

        // Background section
        if (showBackground) {
            y += ITEM_HEIGHT + 2;
            y += ITEM_HEIGHT + SECTION_SPACING;
        }

        // Watermark section
        if (showWatermark) {
            y += ITEM_HEIGHT + 2 + ITEM_HEIGHT + 2 + ITEM_HEIGHT + 2 + ITEM_HEIGHT + 2;
            y += ITEM_HEIGHT + SECTION_SPACING * 2;
        }

        // Save/cancel section
        y += ITEM_HEIGHT; // Just button height

        // Render widgets
        super.method_25394(context, mouseX, mouseY, delta);
        
        // Draw scrollbar if needed
        if (maxScroll > 0) {
            int scrollAreaTop = CONTENT_TOP;
            int scrollAreaHeight = this.field_22790 - CONTENT_TOP - CONTENT_BOTTOM_MARGIN;
            // Thumb height follows the visible share of the content: area 172 and maxScroll 272
            // give 172 * 172 / 444 = 66 pixels, and it never drops below 20.
            int thumbHeight = Math.max(20, (scrollAreaHeight * scrollAreaHeight) / (scrollAreaHeight + maxScroll));
            // Moves from the top at offset 0 to the bottom at maxScroll: offset 272 gives 28 + 106
            // = 134, so the thumb ends at 200, the bottom of the area. The maxScroll > 0 check
            // keeps this division defined.
            int thumbY = scrollAreaTop + ((scrollAreaHeight - thumbHeight) * scrollOffset) / maxScroll;
            
            context.method_25294(panelRight - 3, scrollAreaTop, panelRight, scrollAreaTop + scrollAreaHeight, 0x40FFFFFF);
            context.method_25294(panelRight - 3, thumbY, panelRight, thumbY + thumbHeight, 0xA03399FF);
        }
    }

    @SuppressWarnings("unused")
    private void drawSectionHeader(class_332 context, String title, int x, int y, int width) {
        // Main background
        context.method_25294(x, y, x + width, y + 16, 0x60000000);
        // Accent bottom line
        context.method_25294(x, y + 16 - 1, x + width, y + 16, 0xFF3399FF);
        // Title text with shadow effect
        context.method_25303(this.field_22793, title, x + 4, y + 4, 0xFFFFFF);
    }

    @SuppressWarnings("unused")
    private void drawFieldLabel(class_332 context, String label, int x, int y) {
        context.method_25303(this.field_22793, label, x, y, 0xAAAAAA);
    }
    
    /**
     * An empty or blank query shows every section.
     */
    private boolean matchesSearch(String... keywords) {
        // searchQuery is already lowercased; trimming here lets a query with surrounding spaces
        // still match while the field keeps them.
        String query = searchQuery.trim();
        if (query.isEmpty()) return true;

        for (String keyword : keywords) {
            // The keyword must contain the query, not the reverse: "men" matches "menu", but "main
            // menu settings" matches nothing.
            if (keyword.toLowerCase().contains(query)) {
                return true;
            }
        }
        return false;
    }

    private static String toggleLabel(String name, boolean enabled) {
        // For example, toggleLabel("Watermark", true) gives "Watermark: ON".
        return name + ": " + (enabled ? "ON" : "OFF");
    }

    private static String nonBlankOrFallback(String value, String fallback) {
        if (value == null) {
            return fallback;
        }
        String trimmed = value.trim();
        // Also returns the trimmed text, so "  Hi " is stored as "Hi".
        return trimmed.isEmpty() ? fallback : trimmed;
    }

    private static String formatPositionName(ModConfig.Position position) {
        if (position == null) {
            return "TOP LEFT";
        }
        // Underscores become spaces, so a constant named TOP_LEFT shows as "TOP LEFT", the same
        // label used for null.
        return position.name().replace('_', ' ');
    }
    

    private static boolean isAllowedBackgroundImage(String path) {
        if (path == null) {
            return false;
        }
        // Decided by extension only, ignoring case and surrounding spaces; the file's contents and
        // existence are not checked.
        String normalized = path.trim().toLowerCase(Locale.ROOT);
        return normalized.endsWith(".png")
                || normalized.endsWith(".jpg")
                || normalized.endsWith(".jpeg")
                || normalized.endsWith(".gif");
    }

    private static String normalizeBackgroundPath(String path) {
        if (path == null) {
            return "";
        }
        // Handles a pasted path wrapped in quotes, e.g. "/pics/sky.png" with its quotes becomes
        // /pics/sky.png.
        String trimmed = stripWrappingQuotes(path.trim());
        if (trimmed.isEmpty()) {
            return "";
        }
        // A name already ending in a supported extension comes back without touching the disk.
        if (isAllowedBackgroundImage(trimmed)) {
            return trimmed;
        }

        Path basePath = Paths.get(trimmed);
        String fileName = basePath.getFileName() == null ? "" : basePath.getFileName().toString();
        // Any other extension, such as sky.bmp, is kept unchanged and later fails
        // isAllowedBackgroundImage.
        if (fileName.contains(".")) {
            return trimmed;
        }

        String[] suffixes = {".png", ".jpg", ".jpeg", ".gif"};
        // Tried in this order, so if both sky.png and sky.jpg exist, sky.png wins; relative paths
        // resolve against the working directory.
        for (String suffix : suffixes) {
            Path candidate = Paths.get(trimmed + suffix);
            if (Files.exists(candidate) && Files.isRegularFile(candidate)) {
                return candidate.toString();
            }
        }

        Path parent = basePath.getParent();
        // Last resort is a prefix search in the same folder: /pics/sky matches both skyline.jpg
        // and sky_night.png.
        if (parent != null && Files.isDirectory(parent)) {
            // Compared without regard to case, so /pics/Sky also matches skyline.jpg.
            String lowerPrefix = fileName.toLowerCase(Locale.ROOT);
            List<Path> prefixMatches = new ArrayList<>();
            try (Stream<Path> stream = Files.list(parent)) {
                stream.forEach(candidate -> {
                    String candidateName = candidate.getFileName() == null ? "" : candidate.getFileName().toString();
                    String lowerName = candidateName.toLowerCase(Locale.ROOT);
                    if (Files.isRegularFile(candidate)
                            && lowerName.startsWith(lowerPrefix)
                            && (lowerName.endsWith(".png")
                            || lowerName.endsWith(".jpg")
                            || lowerName.endsWith(".jpeg")
                            || lowerName.endsWith(".gif"))) {
                        prefixMatches.add(candidate);
                    }
                });
            } catch (Exception ignored) {
                // Keep original input if directory scanning fails.
            }

            if (!prefixMatches.isEmpty()) {
                // The shortest name wins: skyline.jpg with 11 characters beats sky_night.png with
                // 13; equal lengths keep the listing order, which Files.list does not define.
                prefixMatches.sort(Comparator.comparingInt(p -> p.getFileName().toString().length()));
                return prefixMatches.get(0).toString();
            }
        }

        // Nothing matched, so the trimmed text comes back unchanged and saveConfig may fall back
        // to the previous path.
        return trimmed;
    }

    private static String stripWrappingQuotes(String value) {
        // Needs at least two characters so a lone quote is not stripped; only a pair at both ends
        // is removed, and the inside is trimmed again.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1).trim();
        }
        return value;
    }

    @Override
    public void method_25419() {
        // Leaves without saving, just as Cancel does.
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }
}
