/*
 * Checks that starting the client writes a default settings file, and that ModConfig.load turns a
 * damaged file into usable settings. Each test starts from GameFolder.reset and writes raw JSON
 * straight to GameFolder.CONFIG. It then either runs the client or calls ModConfig.load and reads
 * the fields back, while GameFolder.saved reads what ended up on disk.
 */
package wtf.flonxi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import wtf.flonxi.config.ModConfig;

/**
 * Job 1: the settings file, and the repair rules that ModConfig.load applies to it.
 */
class StartTest {
    @BeforeEach
    void reset() throws Exception {
        GameFolder.reset();
    }

    @Test
    void startWritesDefaultsThenReadsAndRepairsTheFile() throws Exception {
        // Running only "quit" is enough for startup to create the file, so the saved title must be
        // the default.
        GameFolder.run("quit");
        assertEquals("Custom Minecraft", GameFolder.saved().get("windowTitle").getAsString());

        // A blank title falls back to the default and the loading text is trimmed, so "  Mine  "
        // is drawn as "Mine".
        Files.writeString(GameFolder.CONFIG, "{\"windowTitle\": \"  \", \"loadingText\": \"  Mine  \"}");
        List<String> out = GameFolder.run("title");
        assertTrue(out.contains("title Custom Minecraft"));
        assertNotNull(GameFolder.find(out, "text \"Mine\""));
    }

    @Test
    void loadRepairsNullsBlanksSizesAndLongTexts() throws Exception {
        // 150 characters is more than the 100 that are kept, so the title and the custom button
        // label both come back cut to 100.
        String longText = "x".repeat(150);
        Files.writeString(GameFolder.CONFIG, """
            {"windowTitle": "%1$s",
             "mainMenu": {"singleplayerButton": null,
                          "quitButton": {"width": 0, "label": " ", "url": null, "fontSize": 4},
                          "customMenus": [null, {"title": " ", "buttons": [null, {"width": -1, "label": "%1$s", "url": null}]}]},
             "watermark": {"text": null, "position": null, "imageWidth": 0, "fontSize": 120}}
            """.formatted(longText));
        // Each null, blank, non-positive size or out-of-range font size gets its default: quit
        // width 0 becomes 98, font size 4 becomes 14, url null becomes "", the custom button width
        // -1 becomes 200, watermark image width 0 becomes 64 and font size 120 becomes 16; null
        // list entries come back as default menus and buttons, not dropped.
        ModConfig config = ModConfig.load();

        assertEquals("x".repeat(100), config.windowTitle);
        assertEquals("Loading Custom Game...", config.loadingText);
        assertEquals("Singleplayer", config.mainMenu.singleplayerButton.label);
        ModConfig.ButtonConfig quit = config.mainMenu.quitButton;
        assertEquals(List.of(98, "Quit Game", "", 14), List.of(quit.width, quit.label, quit.url, quit.fontSize));
        assertEquals("New Menu", config.mainMenu.customMenus.get(0).title);
        ModConfig.CustomMenuConfig menu = config.mainMenu.customMenus.get(1);
        assertEquals("New Menu", menu.title);
        assertEquals("New Button", menu.buttons.get(0).label);
        ModConfig.CustomMenuButtonConfig button = menu.buttons.get(1);
        assertEquals(List.of(200, "x".repeat(100), ""), List.of(button.width, button.label, button.url));
        assertEquals("Custom Minecraft", config.watermark.text);
        assertEquals(ModConfig.Position.TOP_LEFT, config.watermark.position);
        assertEquals(64, config.watermark.imageWidth);
        assertEquals(16, config.watermark.fontSize);
    }

    @Test
    void fontSizesAtTheBoundsAreKept() throws Exception {
        // 96 and 8 are the edges of the accepted font-size range, so unlike 4 and 120 they survive
        // load unchanged.
        Files.writeString(GameFolder.CONFIG, "{\"mainMenu\": {\"quitButton\": {\"fontSize\": 96}}, \"watermark\": {\"fontSize\": 8}}");
        ModConfig config = ModConfig.load();
        assertEquals(96, config.mainMenu.quitButton.fontSize);
        assertEquals(8, config.watermark.fontSize);
    }

    @Test
    void anEmptyFileIsReplacedByDefaults() throws Exception {
        // An empty file yields default settings, and load also rewrites the file with them.
        Files.writeString(GameFolder.CONFIG, "");
        assertEquals("Custom Minecraft", ModConfig.load().windowTitle);
        assertEquals("Custom Minecraft", GameFolder.saved().get("windowTitle").getAsString());
    }
}
