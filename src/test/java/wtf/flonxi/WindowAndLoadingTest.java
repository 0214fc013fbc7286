/*
 * Checks that the configured window title is set at start and restored after later title changes,
 * and that the loading text is drawn over the loading backdrop only while the custom loading
 * screen is on.
 */
package wtf.flonxi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import wtf.flonxi.config.ModConfig;

/**
 * Jobs 2 and 3: the window title and the loading text.
 */
class WindowAndLoadingTest {
    @BeforeEach
    void reset() throws Exception {
        GameFolder.reset();
    }

    @Test
    void windowTitleIsTheConfiguredOneAndReplacesLaterTitles() {
        ModConfig config = new ModConfig();
        config.windowTitle = "My Game";
        config.save();
        List<String> out = GameFolder.run("title", "world", "title");
        // Both title prints, before and after joining a world, show the configured title.
        assertEquals(List.of("title My Game", "title My Game"), out.stream().filter(line -> line.startsWith("title ")).toList());
    }

    @Test
    void loadingTextIsDrawnCentredBelowTheMiddleOnlyWhenOn() {
        ModConfig config = new ModConfig();
        config.loadingText = "Hi";
        config.save();
        List<String> out = GameFolder.run("quit");
        int backdrop = out.indexOf("fill 0,0 960x540 #ffef323d");
        // "Hi" is 12 wide, so (960-12)/2=474 centres it, and 320 is 50 below the 270 midpoint; its
        // index must come after the backdrop fill so it is drawn on top.
        assertTrue(backdrop >= 0 && out.indexOf("text \"Hi\" 474,320 #ffffff shadow") > backdrop, "drawn over the backdrop: " + out);

        config.customLoadingScreen = false;
        config.save();
        assertNull(GameFolder.find(GameFolder.run("quit"), "text \"Hi\""));
    }
}
