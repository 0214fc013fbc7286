/*
 * Exercises custom menus opened from the title screen's custom button. reset makes that button
 * visible with the CUSTOM_MENU action, and each test adds menus, points the button at an id, saves
 * and clicks through. The checks cover the screens shown, drawn texts and buttons, the "open"
 * lines for links that were followed, and the log line for a refused URL.
 */
package wtf.flonxi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import wtf.flonxi.config.ModConfig;
import wtf.flonxi.config.ModConfig.CustomMenuButtonConfig.Action;

/**
 * Job 12: a custom menu opened from the title screen's custom button.
 */
class CustomMenuTest {
    /**
     * Built fresh by reset. Tests add menus to it and must save it before running the client.
     */
    private ModConfig config;

    @BeforeEach
    void reset() throws Exception {
        GameFolder.reset();
        config = new ModConfig();
        config.mainMenu.customButton.visible = true;
        config.mainMenu.customButton.actionType = ModConfig.ButtonConfig.ActionType.CUSTOM_MENU;
    }

    private ModConfig.CustomMenuConfig menu(String id, String title) {
        ModConfig.CustomMenuConfig menu = new ModConfig.CustomMenuConfig();
        menu.id = id;
        menu.title = title;
        config.mainMenu.customMenus.add(menu);
        return menu;
    }

    /**
     * Sets both url and targetMenuId to target, so one helper serves every action. Buttons are
     * stacked 24 apart by order: the first at y 0, the second at 24, and so on.
     */
    private static void add(ModConfig.CustomMenuConfig menu, String label, Action action, String target) {
        ModConfig.CustomMenuButtonConfig button = new ModConfig.CustomMenuButtonConfig();
        button.label = label;
        button.action = action;
        button.url = target;
        button.targetMenuId = target;
        button.y = menu.buttons.size() * 24;
        menu.buttons.add(button);
    }

    @Test
    void menuShowsItsButtonsOpensLinksAndNestedMenusAndGoesBack() {
        ModConfig.CustomMenuConfig main = menu("main", "Main Menu");
        add(main, "Docs", Action.OPEN_URL, "https://docs.example");
        add(main, "Script", Action.OPEN_URL, "javascript:alert(1)");
        add(main, "More", Action.OPEN_MENU, "sub");
        add(main, "Return", Action.BACK, "");
        menu("sub", "Sub Menu");
        config.mainMenu.customButton.customMenuId = "main";
        config.save();

        // "My Website" is the label the custom button shows here. Back leaves the sub menu, and
        // Return (a BACK action) leaves the main menu.
        List<String> out = GameFolder.run("click My Website", "screen", "click Docs", "click Script", "click More", "screen",
            "click Back", "screen", "click Return", "screen");
        // The four dumps show the main menu, the sub menu after More, the main menu after Back,
        // and the title screen after Return.
        assertEquals(List.of("screen CustomMenuScreen", "screen CustomMenuScreen", "screen CustomMenuScreen", "screen class_442"),
            GameFolder.screens(out));
        assertNotNull(GameFolder.find(out, "text \"Main Menu\""));
        assertNotNull(GameFolder.find(out, "text \"ID: main\""));
        // The Docs button at config y 0 is drawn at 380,80, 200 wide and 20 high.
        assertNotNull(GameFolder.find(out, "button \"Docs\" 380,80 200x20"));
        assertNotNull(GameFolder.find(out, "text \"Sub Menu\""));
        // Only the https link produces an "open" line; the javascript: target is logged as blocked
        // instead.
        assertEquals(List.of("open https://docs.example"), out.stream().filter(line -> line.startsWith("open ")).toList());
        assertNotNull(GameFolder.find(out, "", "Blocked non-http URL in custom menu: javascript:alert(1)"));
    }

    @Test
    void anUnknownIdShowsMenuNotFound() {
        config.mainMenu.customButton.customMenuId = "nope";
        config.save();
        List<String> out = GameFolder.run("click My Website", "screen", "click Back", "screen");
        assertNotNull(GameFolder.find(out, "text \"Menu not found: nope\""));
        // With no menu found, no ID line is drawn, and Back still returns to the title screen.
        assertNull(GameFolder.find(out, "text \"ID: "));
        assertEquals(List.of("screen CustomMenuScreen", "screen class_442"), GameFolder.screens(out));
    }
}
