/*
 * Exercises the watermark drag editor reached from the config screen, then reads the saved
 * watermark settings back as JSON. Dragging moves the text or image box, the W, H and Size buttons
 * step sizes, and Save writes the file while Cancel leaves it untouched.
 */
package wtf.flonxi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

/**
 * Job 13: the watermark editor. The text starts at 2,2 (96 wide, 9 high), the image at 2,16, 64x64.
 */
class WatermarkEditorTest {
    private static final String[] OPEN = {"click CustomMC Config", "click Drag Editor"};

    @BeforeEach
    void reset() throws Exception {
        GameFolder.reset();
    }

    /**
     * Reads the named integer fields in the given order, so expected lists must follow that order.
     */
    private static List<Integer> ints(JsonObject object, String... names) {
        return List.of(names).stream().map(name -> object.get(name).getAsInt()).toList();
    }

    @Test
    void dragPickResizeAndSave() throws Exception {
        // The text drags from 2,2 by 100,200 to 102,202; W+ and H- turn the 64x64 image into
        // 72x56; the image drag right by 1990 would reach 1992 but clamps to 888, 960 minus 72,
        // while y goes from 16 to 26; Size + takes the font size from 16 to 17.
        List<String> out = GameFolder.run(OPEN, "drag 10 5 110 205", "click Image: OFF",
            GameFolder.pick(GameFolder.image("mark.png", 4, 4)), "click Choose Image", "wait 1500",
            "click W+", "click H-", "drag 10 20 2000 30", "click Size +", "click Font: DEFAULT",
            GameFolder.pick(GameFolder.font()), "click Choose Font", "wait 1500", "click Save", "screen");

        // Save returns to the config screen.
        assertEquals(List.of("screen ConfigScreen"), GameFolder.screens(out));
        JsonObject watermark = GameFolder.saved().getAsJsonObject("watermark");
        assertEquals("CUSTOM", watermark.get("position").getAsString());
        assertEquals(List.of(102, 202, 888, 26, 72, 56, 17), ints(watermark, "x", "y", "imageX", "imageY", "imageWidth", "imageHeight", "fontSize"));
        assertTrue(watermark.get("imageEnabled").getAsBoolean());
        // Chosen files are copied under the config folder, the image with a numbered name.
        assertTrue(watermark.get("imagePath").getAsString().matches("config/customminecraft/assets/watermark-images/mark_\\d+\\.png"));
        assertEquals("BOLD", watermark.get("font").getAsString());
        assertTrue(watermark.get("customFontPath").getAsString().matches("config/customminecraft/assets/fonts/.+\\.ttf"));
    }

    @Test
    void sizesStayWithinTheirBoundsAndTheTextStaysOnScreen() throws Exception {
        // Ten W- steps of 8 from 64 stop at 8, 130 H+ steps stop at 1024, 20 Size- steps from 16
        // stop at 8, and the far drag clamps the 96x9 text to 864,531.
        GameFolder.run(OPEN, "drag 10 5 2000 2000", GameFolder.repeat(10, "click W-"), GameFolder.repeat(130, "click H+"),
            GameFolder.repeat(20, "click Size -"), "click Save");
        JsonObject watermark = GameFolder.saved().getAsJsonObject("watermark");
        assertEquals(List.of(864, 531, 8, 1024, 8), ints(watermark, "x", "y", "imageWidth", "imageHeight", "fontSize"));
    }

    @Test
    void cancelThrowsTheEditsAway() throws Exception {
        // Quitting once makes sure the file exists, so its text can be compared after Cancel.
        GameFolder.run("quit");
        String before = Files.readString(GameFolder.CONFIG);
        GameFolder.run(OPEN, "drag 10 5 110 205", "click W+", "click Cancel");
        assertEquals(before, Files.readString(GameFolder.CONFIG));
    }
}
