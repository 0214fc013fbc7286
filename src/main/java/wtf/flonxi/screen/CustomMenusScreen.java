/*
 * Edits the list of custom menus and their buttons on working copies taken from
 * CustomMinecraft.CONFIG, and writes them back only through saveAndExit. method_25426 rebuilds
 * every widget from the current menu and button selection, and method_25394 draws three panels
 * (menu list, button list, field editor) plus a preview strip near the bottom. Clicks, wheel and
 * drag handlers reuse the same layout numbers to hit-test the rows and move buttons in the
 * preview. Every path that changes the selection or structure first calls persistFieldsToSelected,
 * so text typed into the fields reaches the entry it was typed for before another entry takes over
 * the fields.
 */
package wtf.flonxi.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import wtf.flonxi.CustomMinecraft;
import wtf.flonxi.config.ModConfig;

public class CustomMenusScreen extends class_437 {

    private final class_437 parent;

    /**
     * Copies of the configured menus; every edit lands here, and CONFIG.mainMenu.customMenus is
     * replaced from this list only in saveAndExit.
     */
    private final List<ModConfig.CustomMenuConfig> workingMenus = new ArrayList<>();

    private int selectedMenuIndex = 0;
    /**
     * -1 means no button is selected; getSelectedButton then returns null, and the button fields
     * are filled with empty text.
     */
    private int selectedButtonIndex = -1;

    private class_342 menuTitleField;
    private class_342 buttonLabelField;
    private class_342 buttonUrlField;
    private class_342 buttonTargetMenuIdField;

    /**
     * Set by a left click on a button row and cleared on release; the offsets keep the grab point
     * fixed relative to the button's preview position while it is dragged.
     */
    private boolean draggingButton = false;
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;

    /**
     * Pixel scroll of each list, clamped to 0..(list height - visible height) in both method_25394
     * and method_25401.
     */
    private int menuListScroll = 0;
    private int buttonListScroll = 0;

    /**
     * Row pitch in pixels; each row is drawn 2 px shorter, which leaves a 2 px gap between rows.
     */
    private static final int MENU_ITEM_HEIGHT = 22;
    private static final int BUTTON_ITEM_HEIGHT = 22;

    public CustomMenusScreen(class_437 parent) {
        super(class_2561.method_43470("Custom Menus"));
        this.parent = parent;

        // Null menus in the config are skipped, so indices in workingMenus can differ from those
        // in the stored list.
        if (CustomMinecraft.CONFIG != null && CustomMinecraft.CONFIG.mainMenu != null
                && CustomMinecraft.CONFIG.mainMenu.customMenus != null) {
            for (ModConfig.CustomMenuConfig menu : CustomMinecraft.CONFIG.mainMenu.customMenus) {
                if (menu != null) {
                    workingMenus.add(ModConfig.copyCustomMenu(menu));
                }
            }
        }

        // The screen always opens with at least one menu so that getSelectedMenu has something to
        // return for the default index 0.
        if (workingMenus.isEmpty()) {
            ModConfig.CustomMenuConfig menu = new ModConfig.CustomMenuConfig();
            menu.id = "menu_1";
            menu.title = "New Menu";
            menu.buttons = new ArrayList<>();
            workingMenus.add(menu);
        }
    }

    @Override
    protected void method_25426() {
        method_37067();

        // The same layout numbers appear again in method_25394, method_25402 and method_25401, so
        // a change here has to be repeated there, or clicks and scrolling stop matching what is
        // drawn.
        int leftPanelX = 10;
        int leftPanelWidth = 140;
        int middlePanelX = leftPanelX + leftPanelWidth + 10;
        int middlePanelWidth = 160;
        int rightX = middlePanelX + middlePanelWidth + 10;
        int startY = 30;
        int spacing = 22;

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("+ New Menu"),
                button -> {
                    // Persisted before the selection moves to the new menu, otherwise the old
                    // menu's unsaved title text would be lost.
                    persistFieldsToSelected();
                    ModConfig.CustomMenuConfig menu = new ModConfig.CustomMenuConfig();
                    // Picks the lowest free "menu_N" id, so ids stay unique even after menus are
                    // deleted and re-created.
                    menu.id = generateMenuId();
                    menu.title = "New Menu";
                    menu.buttons = new ArrayList<>();
                    workingMenus.add(menu);
                    selectedMenuIndex = workingMenus.size() - 1;
                    selectedButtonIndex = -1;
                    method_41843();
                }).method_46434(leftPanelX, startY, leftPanelWidth, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("- Delete Menu"),
                button -> {
                    if (!workingMenus.isEmpty()) {
                        // Removing the last menu shifts the selection to the new last one;
                        // removing the only menu leaves the list empty and index 0, and
                        // getSelectedMenu returns null.
                        workingMenus.remove(selectedMenuIndex);
                        if (selectedMenuIndex >= workingMenus.size()) {
                            selectedMenuIndex = Math.max(0, workingMenus.size() - 1);
                        }
                        selectedButtonIndex = -1;
                        method_41843();
                    }
                }).method_46434(leftPanelX, startY + spacing, leftPanelWidth, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("+ Add Button"),
                button -> {
                    ModConfig.CustomMenuConfig menu = getSelectedMenu();
                    if (menu != null) {
                        persistFieldsToSelected();
                        ModConfig.CustomMenuButtonConfig newButton = new ModConfig.CustomMenuButtonConfig();
                        // Stacks new buttons 24 px apart in the preview: with two buttons already
                        // present, the third gets y = 2 * 24 = 48.
                        newButton.y = menu.buttons.size() * 24;
                        menu.buttons.add(newButton);
                        selectedButtonIndex = menu.buttons.size() - 1;
                        method_41843();
                    }
                }).method_46434(middlePanelX, startY, middlePanelWidth, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("- Remove Button"),
                button -> {
                    ModConfig.CustomMenuConfig menu = getSelectedMenu();
                    // Only runs with a valid selection; if the removed button was last, the
                    // selection moves to the previous one, and to 0 (meaning nothing, when the
                    // list becomes empty).
                    if (menu != null && selectedButtonIndex >= 0 && selectedButtonIndex < menu.buttons.size()) {
                        persistFieldsToSelected();
                        menu.buttons.remove(selectedButtonIndex);
                        if (selectedButtonIndex >= menu.buttons.size()) {
                            selectedButtonIndex = Math.max(0, menu.buttons.size() - 1);
                        }
                        method_41843();
                    }
                }).method_46434(middlePanelX, startY + spacing, middlePanelWidth, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Move Up"),
                button -> {
                    ModConfig.CustomMenuConfig menu = getSelectedMenu();
                    // Swaps with the previous entry and moves the selection with it, so the same
                    // button stays selected; index 0 cannot move up.
                    if (menu != null && selectedButtonIndex > 0) {
                        persistFieldsToSelected();
                        ModConfig.CustomMenuButtonConfig temp = menu.buttons.get(selectedButtonIndex);
                        menu.buttons.set(selectedButtonIndex, menu.buttons.get(selectedButtonIndex - 1));
                        menu.buttons.set(selectedButtonIndex - 1, temp);
                        selectedButtonIndex--;
                        method_41843();
                    }
                }).method_46434(middlePanelX, startY + spacing * 2, middlePanelWidth / 2 - 2, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Move Down"),
                button -> {
                    ModConfig.CustomMenuConfig menu = getSelectedMenu();
                    // The upper bound stops the last button from moving down past the end.
                    if (menu != null && selectedButtonIndex >= 0 && selectedButtonIndex < menu.buttons.size() - 1) {
                        persistFieldsToSelected();
                        ModConfig.CustomMenuButtonConfig temp = menu.buttons.get(selectedButtonIndex);
                        menu.buttons.set(selectedButtonIndex, menu.buttons.get(selectedButtonIndex + 1));
                        menu.buttons.set(selectedButtonIndex + 1, temp);
                        selectedButtonIndex++;
                        method_41843();
                    }
                }).method_46434(middlePanelX + middlePanelWidth / 2 + 2, startY + spacing * 2, middlePanelWidth / 2 - 2, 20).method_46431());

        ModConfig.CustomMenuConfig selectedMenu = getSelectedMenu();
        ModConfig.CustomMenuButtonConfig selectedButton = getSelectedButton();

        // The text fields are filled from the selection at the time method_25426 runs, which is
        // why each change above persists first and then calls method_41843.
        menuTitleField = new class_342(field_22793, rightX, startY + 14, 120, 20,
                class_2561.method_43470("Menu Title"));
        menuTitleField.method_1880(100);
        menuTitleField.method_1852(selectedMenu == null ? "" : selectedMenu.title);
        menuTitleField.method_1888(selectedMenu != null);
        this.method_37063(menuTitleField);

        buttonLabelField = new class_342(field_22793, rightX, startY + spacing * 2 + 14, 120, 20,
                class_2561.method_43470("Button Label"));
        buttonLabelField.method_1880(100);
        buttonLabelField.method_1852(selectedButton == null ? "" : selectedButton.label);
        buttonLabelField.method_1888(selectedButton != null);
        this.method_37063(buttonLabelField);

        buttonUrlField = new class_342(field_22793, rightX, startY + spacing * 4 + 14, 120, 20,
                class_2561.method_43470("URL"));
        buttonUrlField.method_1880(500);
        buttonUrlField.method_1852(selectedButton == null ? "" : selectedButton.url);
        // The URL field takes input only for OPEN_URL buttons and the target-id field only for
        // OPEN_MENU, matching the action checks in persistFieldsToSelected.
        buttonUrlField.method_1888(selectedButton != null
                && selectedButton.action == ModConfig.CustomMenuButtonConfig.Action.OPEN_URL);
        this.method_37063(buttonUrlField);

        buttonTargetMenuIdField = new class_342(field_22793, rightX, startY + spacing * 5 + 14, 120, 20,
                class_2561.method_43470("Target Menu ID"));
        buttonTargetMenuIdField.method_1880(100);
        buttonTargetMenuIdField.method_1852(selectedButton == null ? "" : selectedButton.targetMenuId);
        buttonTargetMenuIdField.method_1888(selectedButton != null
                && selectedButton.action == ModConfig.CustomMenuButtonConfig.Action.OPEN_MENU);
        this.method_37063(buttonTargetMenuIdField);

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Action: " + formatAction(selectedButton)),
                button -> {
                    ModConfig.CustomMenuButtonConfig btn = getSelectedButton();
                    if (btn != null) {
                        // Persisting before cycling matters: persistFieldsToSelected writes url or
                        // targetMenuId only for the current action, so cycling first would drop
                        // the typed value.
                        persistFieldsToSelected();
                        btn.action = cycleAction(btn.action);
                        button.method_25355(class_2561.method_43470("Action: " + formatAction(btn)));
                        method_41843();
                    }
                }).method_46434(rightX, startY + spacing * 7, 120, 20).method_46431());

        // Writes the fields into the working copy only; nothing reaches the config until Save &
        // Exit.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Apply"),
                button -> persistFieldsToSelected()).method_46434(rightX, startY + spacing * 9, 120, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Save & Exit"),
                button -> saveAndExit()).method_46434(this.field_22789 / 2 - 102, this.field_22790 - 30, 100, 20).method_46431());

        // Cancel returns to the parent without saving, discarding workingMenus.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Cancel"),
                button -> {
                    if (field_22787 != null) {
                        field_22787.method_1507(parent);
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

        int leftPanelX = 10;
        int leftPanelWidth = 140;
        int middlePanelX = leftPanelX + leftPanelWidth + 10;
        int middlePanelWidth = 160;
        int rightX = middlePanelX + middlePanelWidth + 10;
        int startY = 30;
        int spacing = 22;
        // The panels end 70 px above the bottom of the screen, leaving room for the preview strip
        // and the Save/Cancel row.
        int panelBottom = this.field_22790 - 70;

        guiGraphics.method_25294(leftPanelX - 2, startY - 2, leftPanelX + leftPanelWidth + 2, panelBottom, 0x60101820);
        guiGraphics.method_25294(leftPanelX - 2, startY - 2, leftPanelX + leftPanelWidth + 2, startY - 1, 0xFF3DB4D9);

        guiGraphics.method_25294(middlePanelX - 2, startY - 2, middlePanelX + middlePanelWidth + 2, panelBottom, 0x60101820);
        guiGraphics.method_25294(middlePanelX - 2, startY - 2, middlePanelX + middlePanelWidth + 2, startY - 1, 0xFF3DB4D9);

        guiGraphics.method_25294(rightX - 2, startY - 2, rightX + 122, panelBottom, 0x60101820);
        guiGraphics.method_25294(rightX - 2, startY - 2, rightX + 122, startY - 1, 0xFF3DB4D9);

        guiGraphics.method_25303(this.field_22793, "Menus", leftPanelX, startY - 16, 0xC9F5FF);
        int menuListY = startY + 42;
        int maxMenuListHeight = panelBottom - menuListY;
        int menuListHeight = workingMenus.size() * MENU_ITEM_HEIGHT;
        // The scroll range is the list height minus the visible height, floored at 0; 10 menus
        // (220 px) on a 240 px screen give 220 - (170 - 72) = 122.
        int menuScrollMax = Math.max(0, menuListHeight - maxMenuListHeight);
        // Clamped again every frame, which also fixes up a scroll left too large after a delete.
        menuListScroll = class_3532.method_15340(menuListScroll, 0, menuScrollMax);

        for (int i = 0; i < workingMenus.size(); i++) {
            // Rows start 42 px below the panel top, under the two menu buttons, and shift up by
            // the scroll amount.
            int itemY = menuListY + i * MENU_ITEM_HEIGHT - menuListScroll;
            // Rows whose top scrolls above y = 70 or below panelBottom are not drawn; method_25402
            // uses the same test so hidden rows take no click.
            if (itemY < startY + 40 || itemY > panelBottom) {
                continue;
            }
            ModConfig.CustomMenuConfig menu = workingMenus.get(i);
            boolean selected = i == selectedMenuIndex;
            int bgColor = selected ? 0xA03DB4D9 : 0x40384147;
            guiGraphics.method_25294(leftPanelX, itemY, leftPanelX + leftPanelWidth, itemY + MENU_ITEM_HEIGHT - 2, bgColor);
            if (selected) {
                guiGraphics.method_25294(leftPanelX, itemY, leftPanelX + 2, itemY + MENU_ITEM_HEIGHT - 2, 0xFF3DB4D9);
            }
            guiGraphics.method_25303(this.field_22793, menu.title != null ? menu.title : "Untitled", leftPanelX + 4,
                    itemY + 6, 0xF2FAFF);
        }

        guiGraphics.method_25303(this.field_22793, "Buttons", middlePanelX, startY - 16, 0xC9F5FF);
        ModConfig.CustomMenuConfig currentMenu = getSelectedMenu();
        int buttonListY = startY + 66;
        int maxButtonListHeight = panelBottom - buttonListY;
        // The button list starts 66 px below the panel top, under the Add/Remove and Move buttons,
        // and uses the same clamp and visibility rules as the menu list.
        if (currentMenu != null && currentMenu.buttons != null) {
            int buttonListHeight = currentMenu.buttons.size() * BUTTON_ITEM_HEIGHT;
            int buttonScrollMax = Math.max(0, buttonListHeight - maxButtonListHeight);
            buttonListScroll = class_3532.method_15340(buttonListScroll, 0, buttonScrollMax);

            for (int i = 0; i < currentMenu.buttons.size(); i++) {
                int itemY = buttonListY + i * BUTTON_ITEM_HEIGHT - buttonListScroll;
                if (itemY < startY + 64 || itemY > panelBottom) {
                    continue;
                }
                ModConfig.CustomMenuButtonConfig btn = currentMenu.buttons.get(i);
                boolean selected = i == selectedButtonIndex;
                int bgColor = selected ? 0xA03DB4D9 : 0x40384147;
                guiGraphics.method_25294(middlePanelX, itemY, middlePanelX + middlePanelWidth, itemY + BUTTON_ITEM_HEIGHT - 2,
                        bgColor);
                if (selected) {
                    guiGraphics.method_25294(middlePanelX, itemY, middlePanelX + 2, itemY + BUTTON_ITEM_HEIGHT - 2, 0xFF3DB4D9);
                }
                String label = btn.label != null ? btn.label : "Button";
                // Labels longer than 18 characters are cut to 18 plus "..." so they fit the 160 px
                // panel; the preview below shows the full label.
                if (label.length() > 18) {
                    label = label.substring(0, 18) + "...";
                }
                guiGraphics.method_25303(this.field_22793, label, middlePanelX + 4, itemY + 6, 0xF2FAFF);
            }
        }

        guiGraphics.method_25303(this.field_22793, "Menu Title", rightX, startY, 0xB0C7CF);
        guiGraphics.method_25303(this.field_22793, "Button Label", rightX, startY + spacing * 2, 0xB0C7CF);
        guiGraphics.method_25303(this.field_22793, "URL", rightX, startY + spacing * 4, 0xB0C7CF);
        guiGraphics.method_25303(this.field_22793, "Target Menu ID", rightX, startY + spacing * 5, 0xB0C7CF);

        int centerX = this.field_22789 / 2;
        // The preview origin is the screen's horizontal centre, 60 px above the bottom; each
        // button's x and y are offsets from this point.
        int previewBaseY = this.field_22790 - 60;
        int previewLeft = centerX - 150;
        int previewRight = centerX + 150;
        int previewTop = previewBaseY - 20;

        if (currentMenu != null) {
            guiGraphics.method_25300(this.field_22793, "Preview: " + currentMenu.title, centerX, previewTop,
                    0xAFC8D4);
            guiGraphics.method_25294(previewLeft, previewBaseY, previewRight, previewBaseY + 40, 0x55101820);

            for (int i = 0; i < currentMenu.buttons.size(); i++) {
                ModConfig.CustomMenuButtonConfig button = currentMenu.buttons.get(i);
                // With a 400x240 screen the origin is (200, 180), so a button at x = -50, y = 10
                // is drawn at (150, 190).
                int x = centerX + button.x;
                int y = previewBaseY + button.y;
                boolean selected = i == selectedButtonIndex;
                int borderColor = selected ? 0xFFFFD25A : 0xFF7A8C96;
                int bgColor = selected ? 0xA0504630 : 0xA0384147;

                // A 1 px border is drawn first and the fill over it; the selected button gets a
                // yellow border and a brown fill.
                guiGraphics.method_25294(x - 1, y - 1, x + button.width + 1, y + button.height + 1, borderColor);
                guiGraphics.method_25294(x, y, x + button.width, y + button.height, bgColor);
                guiGraphics.method_25300(this.field_22793,
                        button.label != null ? button.label : "Button", x + button.width / 2, y + 6, 0xF2FAFF);
            }
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button selects rows; other buttons, and clicks that miss every row, go to
        // super so the widgets still get them.
        if (button == 0) {
            int leftPanelX = 10;
            int leftPanelWidth = 140;

            // startY here is the static field at the end of the class, because the local layout
            // values of method_25426 are not in scope.
            int menuListY = startY + 42;
            for (int i = 0; i < workingMenus.size(); i++) {
                int itemY = menuListY + i * MENU_ITEM_HEIGHT - menuListScroll;
                // Rows that method_25394 skips take no click.
                if (itemY < startY + 40 || itemY > this.field_22790 - 70) {
                    continue;
                }
                if (mouseX >= leftPanelX && mouseX <= leftPanelX + leftPanelWidth
                        && mouseY >= itemY && mouseY <= itemY + MENU_ITEM_HEIGHT - 2) {
                    persistFieldsToSelected();
                    selectedMenuIndex = i;
                    selectedButtonIndex = -1;
                    // A new menu has its own button list, so the scroll of the previous one is
                    // reset.
                    buttonListScroll = 0;
                    method_41843();
                    return true;
                }
            }

            int middlePanelX = leftPanelX + leftPanelWidth + 10;
            int middlePanelWidth = 160;
            int buttonListY = startY + 66;
            ModConfig.CustomMenuConfig menu = getSelectedMenu();
            if (menu != null && menu.buttons != null) {
                for (int i = 0; i < menu.buttons.size(); i++) {
                    int itemY = buttonListY + i * BUTTON_ITEM_HEIGHT - buttonListScroll;
                    if (itemY < startY + 64 || itemY > this.field_22790 - 70) {
                        continue;
                    }
                    if (mouseX >= middlePanelX && mouseX <= middlePanelX + middlePanelWidth
                            && mouseY >= itemY && mouseY <= itemY + BUTTON_ITEM_HEIGHT - 2) {
                        persistFieldsToSelected();
                        selectedButtonIndex = i;
                        // Clicking a button row both selects it and starts a drag, so the button
                        // can be repositioned in the preview without any extra step.
                        draggingButton = true;
                        // Offset relative to the button's position in the preview area
                        dragOffsetX = (int) (mouseX - (this.field_22789 / 2 + menu.buttons.get(i).x));
                        // With the origin at (200, 180) and a button at (-50, 10), a click at (80,
                        // 100) stores offsets (80 - 150, 100 - 190) = (-70, -90).
                        dragOffsetY = (int) (mouseY - ((this.field_22790 - 60) + menu.buttons.get(i).y));
                        method_41843();
                        return true;
                    }
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Any left release ends a drag, wherever the pointer is.
            draggingButton = false;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (draggingButton) {
            ModConfig.CustomMenuButtonConfig selected = getSelectedButton();
            if (selected != null) {
                int centerX = this.field_22789 / 2;
                int previewBaseY = this.field_22790 - 60;
                // Inverts the offset math from method_25402: moving the pointer from x = 80 to 90
                // with offset -70 gives x = 90 + 70 - 200 = -40, exactly 10 px right of -50.
                selected.x = (int) (mouseX - dragOffsetX - centerX);
                selected.y = (int) (mouseY - dragOffsetY - previewBaseY);
                return true;
            }
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int leftPanelX = 10;
        int leftPanelWidth = 140;
        int middlePanelX = leftPanelX + leftPanelWidth + 10;
        int middlePanelWidth = 160;

        // The pointer's x chooses which list scrolls; outside both panels no scroll value changes.
        if (mouseX >= leftPanelX && mouseX <= leftPanelX + leftPanelWidth) {
            int menuListHeight = workingMenus.size() * MENU_ITEM_HEIGHT;
            // height - 142 equals panelBottom (height - 70) minus menuListY (72), the same visible
            // height method_25394 uses.
            int maxMenuListHeight = this.field_22790 - 142;
            int menuScrollMax = Math.max(0, menuListHeight - maxMenuListHeight);
            // One wheel step of 1.0 moves the list 15 px; scrolling up (positive amount) lowers
            // the offset.
            menuListScroll = class_3532.method_15340(menuListScroll - (int) (verticalAmount * 15), 0, menuScrollMax);
        } else if (mouseX >= middlePanelX && mouseX <= middlePanelX + middlePanelWidth) {
            ModConfig.CustomMenuConfig menu = getSelectedMenu();
            if (menu != null && menu.buttons != null) {
                int buttonListHeight = menu.buttons.size() * BUTTON_ITEM_HEIGHT;
                // height - 166 is panelBottom minus buttonListY (96).
                int maxButtonListHeight = this.field_22790 - 166;
                int buttonScrollMax = Math.max(0, buttonListHeight - maxButtonListHeight);
                buttonListScroll = class_3532.method_15340(buttonListScroll - (int) (verticalAmount * 15), 0, buttonScrollMax);
            }
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void method_25419() {
        // Leaving the screen this way, like Cancel, keeps the config as it was.
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    private void saveAndExit() {
        persistFieldsToSelected();

        // Each working menu is copied again with ModConfig.copyCustomMenu before being stored in
        // the config.
        List<ModConfig.CustomMenuConfig> saved = new ArrayList<>();
        for (ModConfig.CustomMenuConfig menu : workingMenus) {
            saved.add(ModConfig.copyCustomMenu(menu));
        }
        CustomMinecraft.CONFIG.mainMenu.customMenus = saved;

        // If the main-menu custom button opens a custom menu whose id no longer exists, it is
        // pointed at the first saved menu; when no menus remain, the id is left as it was.
        if (CustomMinecraft.CONFIG.mainMenu.customButton.actionType == ModConfig.ButtonConfig.ActionType.CUSTOM_MENU) {
            if (!saved.isEmpty() && !containsMenuId(saved, CustomMinecraft.CONFIG.mainMenu.customButton.customMenuId)) {
                CustomMinecraft.CONFIG.mainMenu.customButton.customMenuId = saved.get(0).id;
            }
        }

        CustomMinecraft.CONFIG.save();
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    private ModConfig.CustomMenuConfig getSelectedMenu() {
        // Also guards against the empty list left after deleting every menu.
        if (workingMenus.isEmpty() || selectedMenuIndex < 0 || selectedMenuIndex >= workingMenus.size()) {
            return null;
        }
        return workingMenus.get(selectedMenuIndex);
    }

    private ModConfig.CustomMenuButtonConfig getSelectedButton() {
        ModConfig.CustomMenuConfig menu = getSelectedMenu();
        // Null buttons list, empty list and an index of -1 or past the end all count as no
        // selection.
        if (menu == null || menu.buttons == null || menu.buttons.isEmpty() || selectedButtonIndex < 0
                || selectedButtonIndex >= menu.buttons.size()) {
            return null;
        }
        return menu.buttons.get(selectedButtonIndex);
    }

    private void persistFieldsToSelected() {
        ModConfig.CustomMenuConfig menu = getSelectedMenu();
        if (menu != null && menuTitleField != null) {
            // A blank title becomes "New Menu" and a blank label becomes "New Button", so a stored
            // menu or button never gets an empty name from here.
            String title = menuTitleField.method_1882().trim();
            menu.title = title.isEmpty() ? "New Menu" : title;
        }

        ModConfig.CustomMenuButtonConfig button = getSelectedButton();
        if (button != null) {
            if (buttonLabelField != null) {
                String label = buttonLabelField.method_1882().trim();
                button.label = label.isEmpty() ? "New Button" : label;
            }

            // URL and target id are each written only for the action that uses them, so switching
            // actions keeps the other stored value untouched.
            if (button.action == ModConfig.CustomMenuButtonConfig.Action.OPEN_URL && buttonUrlField != null) {
                button.url = buttonUrlField.method_1882().trim();
            }

            if (button.action == ModConfig.CustomMenuButtonConfig.Action.OPEN_MENU && buttonTargetMenuIdField != null) {
                button.targetMenuId = buttonTargetMenuIdField.method_1882().trim();
            }
        }
    }

    /**
     * Checks "menu_1", "menu_2" and so on until one is free; with ids menu_1 and MENU_2 present,
     * the result is menu_3, since the check ignores case.
     */
    private String generateMenuId() {
        int index = 1;
        while (true) {
            String candidate = "menu_" + index;
            boolean exists = false;
            for (ModConfig.CustomMenuConfig menu : workingMenus) {
                if (menu != null && candidate.equalsIgnoreCase(menu.id)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                return candidate;
            }
            index++;
        }
    }

    private static ModConfig.CustomMenuButtonConfig.Action cycleAction(ModConfig.CustomMenuButtonConfig.Action current) {
        // A null action enters the cycle at OPEN_URL; the order is OPEN_URL, OPEN_MENU, BACK, then
        // OPEN_URL again.
        if (current == null) {
            return ModConfig.CustomMenuButtonConfig.Action.OPEN_URL;
        }
        return switch (current) {
            case OPEN_URL -> ModConfig.CustomMenuButtonConfig.Action.OPEN_MENU;
            case OPEN_MENU -> ModConfig.CustomMenuButtonConfig.Action.BACK;
            case BACK -> ModConfig.CustomMenuButtonConfig.Action.OPEN_URL;
        };
    }

    private static String formatAction(ModConfig.CustomMenuButtonConfig button) {
        // Null button or null action both show as "Open URL".
        if (button == null || button.action == null) {
            return "Open URL";
        }
        return switch (button.action) {
            case OPEN_URL -> "Open URL";
            case OPEN_MENU -> "Open Menu";
            case BACK -> "Back";
        };
    }

    private static boolean containsMenuId(List<ModConfig.CustomMenuConfig> menus, String id) {
        // A null or blank id counts as absent, which makes saveAndExit replace it with the first
        // menu's id.
        if (id == null || id.trim().isEmpty()) {
            return false;
        }
        for (ModConfig.CustomMenuConfig menu : menus) {
            // Unlike generateMenuId, this match is case-sensitive.
            if (menu != null && id.equals(menu.id)) {
                return true;
            }
        }
        return false;
    }

    // Top of the panels, used for hit-testing outside of method_25426/method_25394
    private static int startY = 30;
}
