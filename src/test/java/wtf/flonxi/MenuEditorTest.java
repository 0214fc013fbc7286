/*
 * Tests the main-menu editor, reached from the config screen through Edit Menu Buttons and left
 * with "Save & Exit". Scripts select a button, flip toggles, type a label or URL, pick a font or
 * image, and drag buttons in the preview. The assertions then read that button's object under
 * mainMenu in the saved file. A drag of 200 screen pixels shows up as 200 in the saved y, for
 * example from 72 to 272.
 */
package wtf.flonxi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

import wtf.flonxi.config.ModConfig;

/**
 * Job 10: the menu editor. Its preview shows config row 72 at screen y 100, from the centre x 480.
 */
class MenuEditorTest {
    private static final String[] OPEN = {"click CustomMC Config", "click Edit Menu Buttons"};
    private static final String SAVE = "click Save & Exit";

    @BeforeEach
    void reset() throws Exception {
        GameFolder.reset();
    }

    /**
     * Reads a named button object under mainMenu, such as "multiplayerButton".
     */
    private static JsonObject button(String name) throws Exception {
        return GameFolder.saved().getAsJsonObject("mainMenu").getAsJsonObject(name);
    }

    @Test
    void selectEditDragAndSave() throws Exception {
        // After selecting Multiplayer, Visible turns its visible flag off, while Logo and Splash
        // turn off the menu-wide flags. The label field at 880 184 is cleared by 11 backspaces.
        // Font moves DEFAULT to BOLD, and Size + raises the size to 15. The chosen font and image
        // are copied into assets, and Use Image is switched on. The final drag moves Singleplayer
        // down 200.
        List<String> out = GameFolder.run(OPEN, "click Multiplayer", "click Visible: ON", "click Logo: ON", "click Splash: ON",
            "click 880 184", GameFolder.repeat(11, "key backspace"), "type Join", "click Apply Label/URL",
            "click Font: DEFAULT", "click Size +", GameFolder.pick(GameFolder.font()), "click Choose Font", "wait 1500",
            GameFolder.pick(GameFolder.image("face.png", 2, 2)), "click Use Image: OFF", "click Choose Image", "wait 1500",
            "drag 390 105 390 305", SAVE, "screen");

        assertEquals(List.of("screen ConfigScreen"), GameFolder.screens(out));
        JsonObject multiplayer = button("multiplayerButton");
        assertFalse(multiplayer.get("visible").getAsBoolean());
        assertEquals("Join", multiplayer.get("label").getAsString());
        assertEquals("BOLD", multiplayer.get("font").getAsString());
        assertEquals(15, multiplayer.get("fontSize").getAsInt());
        assertTrue(multiplayer.get("customFontPath").getAsString().matches("config/customminecraft/assets/fonts/.+\\.ttf"));
        assertTrue(multiplayer.get("imageEnabled").getAsBoolean());
        assertTrue(multiplayer.get("imagePath").getAsString().matches("config/customminecraft/assets/menu-images/face_\\d+\\.png"));
        JsonObject menu = GameFolder.saved().getAsJsonObject("mainMenu");
        assertFalse(menu.get("showLogo").getAsBoolean());
        assertFalse(menu.get("showSplash").getAsBoolean());
        JsonObject singleplayer = button("singleplayerButton");
        // Singleplayer moved from y 72 to 272 by the 200-pixel drag; its x of -100 is unchanged.
        assertEquals(List.of(-100, 272), List.of(singleplayer.get("x").getAsInt(), singleplayer.get("y").getAsInt()));
    }

    @Test
    void newButtonGetsItsUrlTypeAndMenuAndCanBeRemoved() throws Exception {
        ModConfig config = new ModConfig();
        for (String id : List.of("a", "b")) {
            ModConfig.CustomMenuConfig menu = new ModConfig.CustomMenuConfig();
            menu.id = id;
            config.mainMenu.customMenus.add(menu);
        }
        config.save();
        // Create a new Button makes the custom button visible, and 880 338 is its URL field,
        // cleared by 19 backspaces. Type: URL switches to CUSTOM_MENU, and clicking "Opens Menu:
        // A" moves on to the next menu, b.
        GameFolder.run(OPEN, "click Create a new Button", "click 880 338", GameFolder.repeat(19, "key backspace"),
            "type https://x.org", "click Apply Label/URL", "click Type: URL", "click Opens Menu: A", SAVE);
        JsonObject custom = button("customButton");
        assertTrue(custom.get("visible").getAsBoolean());
        assertEquals("https://x.org", custom.get("url").getAsString());
        assertEquals("CUSTOM_MENU", custom.get("actionType").getAsString());
        assertEquals("b", custom.get("customMenuId").getAsString());

        // Remove New Button hides the custom button rather than deleting it.
        GameFolder.run(OPEN, "click Remove New Button", SAVE);
        assertFalse(button("customButton").get("visible").getAsBoolean());
    }

    @Test
    void typedLabelAndUrlOutliveTheSizeAndTypeButtons() throws Exception {
        // The label is typed but not applied before Size + is clicked; it must still be saved.
        GameFolder.run(OPEN, "click Multiplayer", "click 880 184", GameFolder.repeat(11, "key backspace"), "type Join",
            "click Size +", SAVE);
        assertEquals("Join", button("multiplayerButton").get("label").getAsString());

        GameFolder.run(OPEN, "click Create a new Button", "click 880 338", GameFolder.repeat(19, "key backspace"),
            "type https://x.org", "click Type: URL", "click Type: CustomMenu", SAVE);
        assertEquals("https://x.org", button("customButton").get("url").getAsString());
    }

    @Test
    void aMoveOntoAnotherVisibleButtonIsRefused() throws Exception {
        // The first drag takes Singleplayer to 272. The second drag aims at a spot held by another
        // visible button and is refused, so 272 is kept.
        GameFolder.run(OPEN, "drag 390 105 390 305", "drag 390 305 390 129", SAVE);
        assertEquals(272, button("singleplayerButton").get("y").getAsInt());
    }

    @Test
    void resetAllClearFontAndCancel() throws Exception {
        ModConfig config = new ModConfig();
        config.mainMenu.singleplayerButton.customFontPath = "font.ttf";
        config.save();
        // The drag and Clear Font are saved together, giving y 272 and an empty font path.
        GameFolder.run(OPEN, "drag 390 105 390 305", "click Clear Font", SAVE);
        assertEquals(List.of(272, ""), List.of(button("singleplayerButton").get("y").getAsInt(),
            button("singleplayerButton").get("customFontPath").getAsString()));

        // Reset All puts Singleplayer back at y 72.
        GameFolder.run(OPEN, "click Reset All", SAVE);
        assertEquals(72, button("singleplayerButton").get("y").getAsInt());

        String before = Files.readString(GameFolder.CONFIG);
        // A toggle and a drag followed by Cancel leave the file byte-for-byte unchanged.
        GameFolder.run(OPEN, "click Visible: ON", "drag 390 105 390 305", "click Cancel");
        assertEquals(before, Files.readString(GameFolder.CONFIG));
    }
}
