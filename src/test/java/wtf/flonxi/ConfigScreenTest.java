/*
 * Drives the config screen with clicks by label or by coordinates, key presses and typing, then
 * reads config/customminecraft.json to check what was saved, or that the file did not change.
 * reset also runs the client once with only "quit", so a config file exists before each test; the
 * tests that compare contents before and after rely on it. Files chosen with Browse are expected
 * to be copied under config/customminecraft/assets with a numeric suffix, so those paths are
 * checked by regular expression.
 */
package wtf.flonxi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

import wtf.flonxi.config.ModConfig;
import wtf.flonxi.util.AssetStorageUtil;

/**
 * Job 9: the config screen, and how picked files are stored.
 */
class ConfigScreenTest {
    /**
     * Clicks the button labelled CustomMC Config on the title screen.
     */
    private static final String OPEN = "click CustomMC Config";

    @BeforeEach
    void reset() throws Exception {
        GameFolder.reset();
        GameFolder.run("quit");
    }

    @Test
    void editTogglePickAndSave() throws Exception {
        Path picture = GameFolder.image("pic.png", 4, 4);
        // Fields are reached by position: y 88 is the window title, 114 the loading text, 314 the
        // watermark text, and 366 holds X at x 400 and Y at x 520. Each backspace count clears
        // that field's default text. Each toggle flips once, the pick line sets the file Browse
        // receives, and wait 1500 lets time pass before Save.
        List<String> out = GameFolder.run(OPEN,
            "click 400 88", GameFolder.repeat(16, "key backspace"), "type New Title",
            "click 400 114", GameFolder.repeat(22, "key backspace"), "type Wait...",
            "click 400 314", GameFolder.repeat(16, "key backspace"), "type Mark",
            "click 400 366", "key backspace", "type 12",
            "click 520 366", "key backspace", "type 34",
            "click Custom Loading: ON", "click Custom Menu: ON", "click Custom Background: OFF", "click Watermark: ON",
            "click Position: TOP LEFT", GameFolder.pick(picture), "click Browse", "wait 1500", "click Save", "screen");

        // After Save the only screen dumped is the title screen, class_442.
        assertEquals(List.of("screen class_442"), GameFolder.screens(out));
        JsonObject saved = GameFolder.saved();
        JsonObject watermark = saved.getAsJsonObject("watermark");
        JsonObject menu = saved.getAsJsonObject("mainMenu");
        assertEquals("New Title", saved.get("windowTitle").getAsString());
        assertEquals("Wait...", saved.get("loadingText").getAsString());
        assertEquals("Mark", watermark.get("text").getAsString());
        assertEquals(List.of(12, 34), List.of(watermark.get("x").getAsInt(), watermark.get("y").getAsInt()));
        // Each toggle inverts its shown state: Custom Loading ON saves false, Custom Background
        // OFF saves true, and Position TOP LEFT advances to TOP_RIGHT.
        assertFalse(saved.get("customLoadingScreen").getAsBoolean());
        assertFalse(menu.get("enabled").getAsBoolean());
        assertTrue(menu.get("useCustomBackground").getAsBoolean());
        assertFalse(watermark.get("enabled").getAsBoolean());
        assertEquals("TOP_RIGHT", watermark.get("position").getAsString());
        String background = menu.get("customBackgroundPath").getAsString();
        // The stored background is a relative path to the copy, not to the picked file, and that
        // copy must exist.
        assertTrue(background.matches("config/customminecraft/assets/backgrounds/pic_\\d+\\.png"), background);
        assertTrue(Files.isRegularFile(Paths.get(background)));
    }

    @Test
    void browseRefusesAFileThatIsNotAnImage() throws Exception {
        Path text = Files.writeString(GameFolder.FILES.resolve("notes.txt"), "text");
        GameFolder.run(OPEN, GameFolder.pick(text), "click Browse", "wait 1500", "click Save");
        // The text file is refused, so the background path keeps its empty default.
        assertEquals("", GameFolder.saved().getAsJsonObject("mainMenu").get("customBackgroundPath").getAsString());
    }

    @Test
    void badXIsReportedOnTheScreenAndNothingIsWritten() throws Exception {
        String before = Files.readString(GameFolder.CONFIG);
        List<String> out = GameFolder.run(OPEN, "click 400 366", "key backspace", "type abc", "click Save", "screen");
        // A non-numeric X keeps the client on ConfigScreen with a message, and the file stays
        // byte-for-byte the same.
        assertEquals(List.of("screen ConfigScreen"), GameFolder.screens(out));
        assertNotNull(GameFolder.find(out, "text \"Invalid X coordinate - using previous value\""));
        assertEquals(before, Files.readString(GameFolder.CONFIG));
    }

    @Test
    void aBadYAloneKeepsItsOldValueAndStillSaves() throws Exception {
        // A lone "-" is not a valid Y. The save still goes ahead with X set to 40, and Y keeps its
        // previous value of 2.
        GameFolder.run(OPEN, "click 520 366", "key backspace", "type -", "click 400 366", "key backspace", "type 40", "click Save");
        JsonObject watermark = GameFolder.saved().getAsJsonObject("watermark");
        assertEquals(List.of(40, 2), List.of(watermark.get("x").getAsInt(), watermark.get("y").getAsInt()));
    }

    @Test
    void cancelAndEscapeLeaveWithoutWriting() throws Exception {
        String before = Files.readString(GameFolder.CONFIG);
        // The same edit is left once with Cancel and once with Escape. Both return to the title
        // screen, and neither writes the typed "!".
        List<String> out = GameFolder.run(OPEN, "click 400 88", "type !", "click Cancel", "screen",
            OPEN, "click 400 88", "type !", "key escape", "screen");
        assertEquals(List.of("screen class_442", "screen class_442"), GameFolder.screens(out));
        assertEquals(before, Files.readString(GameFolder.CONFIG));
    }

    @Test
    void searchFiltersTheSectionsAndTheWheelScrolls() {
        // 400 37 is the search field. Typing "water" hides the Custom Loading toggle and the Menus
        // button.
        List<String> out = GameFolder.run(OPEN, "click 400 37", "type water", "screen");
        assertNotNull(GameFolder.find(out, "field \"Custom Minecraft\" 360,58 "));
        assertNull(GameFolder.find(out, "button \"Custom Loading: ON\""));
        assertNull(GameFolder.find(out, "button \"Menus\""));

        // Runs a 960x300 window, scrolls five steps down over the middle, and checks where Save is
        // drawn.
        out = GameFolder.runSized(960, 300, OPEN, "scroll 480 150 -5", "screen");
        assertNotNull(GameFolder.find(out, "button \"Save\" 360,398 "));
    }

    @Test
    void longTextsSurviveSaveAndAClickedFieldTakesTheTypingAfterASearch() throws Exception {
        // The three texts are longer than 32 characters, so they check that unedited long values
        // come back whole.
        String text = "A title longer than thirty-two characters";
        ModConfig config = new ModConfig();
        config.windowTitle = text;
        config.loadingText = text;
        config.watermark.text = text;
        config.save();
        // The search is typed and then cleared with X. The title field clicked at 480 88 still
        // takes the typing, so Q is appended after the full title and the other two texts stay
        // unchanged.
        GameFolder.run(OPEN, "click 452 37", "type water", "click X", "click 480 88", "type Q", "click Save");
        JsonObject saved = GameFolder.saved();
        assertEquals(List.of(text + "Q", text, text), List.of(saved.get("windowTitle").getAsString(),
            saved.get("loadingText").getAsString(), saved.getAsJsonObject("watermark").get("text").getAsString()));
    }

    @Test
    void typedTextsOutliveTheWheelAndTheSearchAndTheDragEditorSetsXAndY() throws Exception {
        // The typed "!" and X of 7 must survive one wheel step plus a search that is typed and
        // then erased.
        GameFolder.run(OPEN, "click 400 88", "type !", "click 400 366", "key backspace", "type 7", "scroll 480 150 -1",
            "click 400 37", "type w", "key backspace", "click Save");
        JsonObject saved = GameFolder.saved();
        assertEquals(List.of("Custom Minecraft!", 7), List.of(saved.get("windowTitle").getAsString(),
            saved.getAsJsonObject("watermark").get("x").getAsInt()));

        // The drag from 10,5 to 110,205 moves the watermark 100 to the right, so X goes from 7 to
        // 107. The first Save closes the drag editor and the second saves the config.
        GameFolder.run(OPEN, "click 400 88", "type ?", "click Drag Editor", "drag 10 5 110 205", "click Save", "click Save");
        saved = GameFolder.saved();
        assertEquals(List.of("Custom Minecraft!?", 107), List.of(saved.get("windowTitle").getAsString(),
            saved.getAsJsonObject("watermark").get("x").getAsInt()));
    }

    @Test
    void editorButtonsOpenTheirScreens() {
        // Escape after each editor returns to the config screen, so the next labelled click can be
        // found there.
        List<String> out = GameFolder.run(OPEN, "click Edit Menu Buttons", "screen", "key escape",
            "click Menus", "screen", "key escape", "click Drag Editor", "screen");
        assertEquals(List.of("screen MenuEditorScreen", "screen CustomMenusScreen", "screen WatermarkEditorScreen"), GameFolder.screens(out));
    }

    @Test
    void copiesAreNamedSafelyAndOnlyRegularFilesAreCopied() throws Exception {
        Path named = Files.writeString(GameFolder.FILES.resolve("My Pic.PNG"), "picture");
        // The folder "../up" becomes "_up". "My Pic.PNG" is stored as My_Pic_<digits>.png, with
        // the space made an underscore and the extension lower-cased.
        String copy = AssetStorageUtil.copyToConfigAssets(named.toString(), "../up");
        assertTrue(copy.matches("config/customminecraft/assets/_up/My_Pic_\\d+\\.png"), copy);
        assertTrue(Files.isRegularFile(Paths.get(copy)));
        // A folder name of only dots falls back to misc.
        assertTrue(AssetStorageUtil.copyToConfigAssets(named.toString(), "...").startsWith("config/customminecraft/assets/misc/"));
        // A missing file, a directory and a blank path each give an empty string.
        assertEquals("", AssetStorageUtil.copyToConfigAssets("files/none.png", "backgrounds"));
        assertEquals("", AssetStorageUtil.copyToConfigAssets(GameFolder.FILES.toString(), "backgrounds"));
        assertEquals("", AssetStorageUtil.copyToConfigAssets(" ", "backgrounds"));
    }
}
