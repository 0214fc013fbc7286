/*
 * Covers the custom menus editor, reached from the config screen through Menus and left with "Save
 * & Exit", which goes back to ConfigScreen. Tests either build menus in a saved config first or
 * create them in the editor. They then read the saved customMenus array to check ids, titles and
 * buttons, and read the custom button's target menu. Coordinates pick fields and list rows; x 80
 * lies over the menu list and x 240 over the button list.
 */
package wtf.flonxi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import wtf.flonxi.config.ModConfig;

/**
 * Job 11: the custom menus editor. Its preview puts a button's x and y from the centre x 480 and
 * from y 480.
 */
class CustomMenusTest {
    /**
     * Opens the config screen, then the custom menus editor, in two commands.
     */
    private static final String[] OPEN = {"click CustomMC Config", "click Menus"};
    private static final String SAVE = "click Save & Exit";

    @BeforeEach
    void reset() throws Exception {
        GameFolder.reset();
    }

    private static ModConfig.CustomMenuConfig menu(ModConfig config, String id) {
        ModConfig.CustomMenuConfig menu = new ModConfig.CustomMenuConfig();
        menu.id = id;
        // Titles follow list position, so the first menu added is "Menu 0".
        menu.title = "Menu " + config.mainMenu.customMenus.size();
        config.mainMenu.customMenus.add(menu);
        return menu;
    }

    private static JsonArray savedMenus() throws Exception {
        return GameFolder.saved().getAsJsonObject("mainMenu").getAsJsonArray("customMenus");
    }

    private static List<String> savedIds() throws Exception {
        List<String> ids = new ArrayList<>();
        savedMenus().forEach(menu -> ids.add(menu.getAsJsonObject().get("id").getAsString()));
        return ids;
    }

    @Test
    void buildAMenuWithButtonsAndSave() throws Exception {
        // The script edits the menu title at 390 54, adds a button, and sets its label at 98 and
        // its URL at 142. It adds a second button, switches it to Open Menu with target menu_2 at
        // 390 164, and moves it up to first place. It then drags it by 30 right and 10 down, and
        // adds a menu and deletes that same menu.
        List<String> out = GameFolder.run(OPEN, "click 390 54", GameFolder.repeat(8, "key backspace"), "type Links",
            "click + Add Button", "click 390 98", GameFolder.repeat(10, "key backspace"), "type Docs",
            "click 390 142", GameFolder.repeat(19, "key backspace"), "type https://docs.example", "click Apply",
            "click + Add Button", "click Action: Open URL", "click 390 164", "type menu_2", "click Apply",
            "click Move Up", "drag 240 100 270 110", "click + New Menu", "click - Delete Menu", SAVE, "screen");

        assertEquals(List.of("screen ConfigScreen"), GameFolder.screens(out));
        JsonObject menu = savedMenus().get(0).getAsJsonObject();
        // Only menu_1 is left, so the delete removed the menu that had just been added.
        assertEquals(List.of("menu_1"), savedIds());
        assertEquals("Links", menu.get("title").getAsString());
        JsonObject first = menu.getAsJsonArray("buttons").get(0).getAsJsonObject();
        // The moved button comes first. The drag offsets give x -70 and y 34.
        assertEquals(List.of("New Button", "OPEN_MENU", "menu_2", -70, 34), List.of(first.get("label").getAsString(),
            first.get("action").getAsString(), first.get("targetMenuId").getAsString(), first.get("x").getAsInt(), first.get("y").getAsInt()));
        JsonObject second = menu.getAsJsonArray("buttons").get(1).getAsJsonObject();
        assertEquals(List.of("Docs", "https://docs.example"), List.of(second.get("label").getAsString(), second.get("url").getAsString()));
    }

    @Test
    void aNewMenuTakesTheLowestFreeIdIgnoringCase() throws Exception {
        ModConfig config = new ModConfig();
        menu(config, "MENU_1");
        menu(config, "menu_3");
        config.save();
        GameFolder.run(OPEN, "click + New Menu", SAVE);
        // MENU_1 counts as taken whatever its case, so the lowest free number is 2. The new menu
        // is appended after the existing ones.
        assertEquals(List.of("MENU_1", "menu_3", "menu_2"), savedIds());
    }

    @Test
    void saveRepointsTheCustomButtonOnlyWhenItsMenuIsGoneAndCancelDiscards() throws Exception {
        ModConfig config = new ModConfig();
        menu(config, "x1");
        menu(config, "x2");
        config.mainMenu.customButton.actionType = ModConfig.ButtonConfig.ActionType.CUSTOM_MENU;
        config.mainMenu.customButton.customMenuId = "x2";
        config.save();
        GameFolder.run(OPEN, SAVE);
        // The custom button's menu still exists, so saving leaves it pointing at x2.
        assertEquals("x2", GameFolder.saved().getAsJsonObject("mainMenu").getAsJsonObject("customButton").get("customMenuId").getAsString());

        config.mainMenu.customButton.customMenuId = "gone";
        config.save();
        GameFolder.run(OPEN, SAVE);
        // The id "gone" matches no menu, so saving repoints the button to the first menu, x1.
        assertEquals("x1", GameFolder.saved().getAsJsonObject("mainMenu").getAsJsonObject("customButton").get("customMenuId").getAsString());

        String before = Files.readString(GameFolder.CONFIG);
        // Adds a menu and deletes twice, then cancels. None of it reaches the file.
        GameFolder.run(OPEN, "click + New Menu", "click - Delete Menu", "click - Delete Menu", "click Cancel");
        assertEquals(before, Files.readString(GameFolder.CONFIG));
    }

    @Test
    void theWheelScrollsTheListsToTheirLastRowsAndHiddenRowsTakeNoClick() throws Exception {
        ModConfig config = new ModConfig();
        // Makes 25 menus, m0 to m24, but puts all 25 buttons B0 to B24 into the first menu.
        for (int i = 0; i < 25; i++) {
            menu(config, "m" + i);
            ModConfig.CustomMenuButtonConfig button = new ModConfig.CustomMenuButtonConfig();
            button.label = "B" + i;
            config.mainMenu.customMenus.get(0).buttons.add(button);
        }
        config.save();
        // One step down over each list, a dump, then -99 steps over each, which should stop at the
        // last rows, then a second dump.
        List<String> out = GameFolder.run(OPEN, "scroll 80 200 -1", "scroll 240 200 -1", "screen",
            "scroll 80 200 -99", "scroll 240 200 -99", "screen");
        // After one step, Menu 0 and B0 are gone from view and Menu 1 and B1 take the top rows.
        // After the large scroll, the 25th rows are drawn at y 454, so scrolling stops at the end.
        assertNull(GameFolder.find(out, "text \"Menu 0\" 14,"));
        assertNotNull(GameFolder.find(out, "text \"Menu 1\" 14,85 "));
        assertNull(GameFolder.find(out, "text \"B0\" 164,"));
        assertNotNull(GameFolder.find(out, "text \"B1\" 164,109 "));
        assertNotNull(GameFolder.find(out, "text \"Menu 24\" 14,454 "));
        assertNotNull(GameFolder.find(out, "text \"B24\" 164,454 "));

        // One step down hides the first rows, which lie under Move Up and - Delete Menu.
        out = GameFolder.run(OPEN, "click 240 128", "scroll 240 200 -1", "click Move Up", "screen",
            "scroll 80 200 -1", "click - Delete Menu", SAVE);
        assertNotNull(GameFolder.find(out, "text \"B0\" 164,109 "));
        // Exactly one of the 25 menus is deleted.
        assertEquals(24, savedMenus().size());
    }
}
