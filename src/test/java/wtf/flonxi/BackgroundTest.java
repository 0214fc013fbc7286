/*
 * Checks the title-screen background through whole client runs. Each test saves a config that
 * turns the custom background on with a given path, runs scripted commands, and searches the
 * printed lines for the background texture, the panorama or a warning. reset empties the folders
 * first, so leftover images from other tests cannot be matched by a path prefix. The GIF tests
 * build small animations and read either the top-left pixel at three moments or the drawn image
 * size.
 */
package wtf.flonxi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import wtf.flonxi.GameFolder.Frame;
import wtf.flonxi.config.ModConfig;

/**
 * Job 7: the title background, its path resolution and GIF animation.
 */
class BackgroundTest {
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    @BeforeEach
    void reset() throws Exception {
        GameFolder.reset();
    }

    /**
     * Starts from a default config with only the background switched on and pointed at path. It
     * saves before the run, so the client starts from that file.
     */
    private static List<String> background(String path, String... commands) {
        ModConfig config = new ModConfig();
        config.mainMenu.useCustomBackground = true;
        config.mainMenu.customBackgroundPath = path;
        config.save();
        // The cast hands the commands over as the varargs array itself, so each string reaches run
        // as its own command.
        return GameFolder.run((Object[]) commands);
    }

    private static String drawnBackground(String path) {
        // Does one screen dump and returns the first custom background texture line, or null when
        // it was not drawn; callers read its image= size.
        return GameFolder.find(background(path, "screen"), "texture minecraft:dynamic/custombg");
    }

    @Test
    void pictureIsDrawnOverTheWholeScreenInPlaceOfThePanorama() throws Exception {
        GameFolder.image("sky.png", 4, 3);
        // The 960x540 rectangle with image=4x3 shows the 4x3 picture stretched over the whole
        // screen.
        List<String> out = background("files/sky.png", "screen");
        assertNotNull(GameFolder.find(out, "texture minecraft:dynamic/custombg", " 0,0 960x540 image=4x3"));
        assertNull(GameFolder.find(out, "texture minecraft:panorama"));
    }

    @Test
    void pathsResolvePngFirstThenTheShortestPrefixAndLoseTheirQuotes() throws Exception {
        GameFolder.image("sky.jpg", 3, 3);
        GameFolder.image("sky.png", 2, 2);
        GameFolder.image("sun_evening.png", 5, 5);
        GameFolder.image("sun1.jpg", 4, 4);
        // The path has no extension and both sky.jpg and sky.png exist; the 2x2 png wins.
        assertTrue(drawnBackground("files/sky").contains("image=2x2"));
        // sun1.jpg (4x4) is chosen over sun_evening.png (5x5), so the shorter name beats the png
        // when only a prefix matches.
        assertTrue(drawnBackground("files/sun").contains("image=4x4"));
        // The spaces and double quotes around the path are stripped. The explicit .jpg is used as
        // given even though sky.png exists.
        assertTrue(drawnBackground(" \"files/sky.jpg\" ").contains("image=3x3"));
    }

    @Test
    void unsupportedExtensionKeepsThePanoramaAndWarnsOnce() throws Exception {
        Files.writeString(GameFolder.FILES.resolve("sky.bmp"), "not shown");
        // Two dumps draw the panorama twice, but the warning for the .bmp path is printed only
        // once.
        List<String> out = background("files/sky.bmp", "screen", "screen");
        assertEquals(2, out.stream().filter(line -> line.startsWith("texture minecraft:panorama")).count());
        assertEquals(1, out.stream().filter(line -> line.contains("Unsupported custom background extension: files/sky.bmp")).count());
    }

    /**
     * The first frame covers the canvas in red; the second paints only its right pixel blue, so
     * the top-left pixel shows whether the first frame was cleared (opaque black) or kept.
     */
    private static List<String> corners(String disposal) throws Exception {
        // Frame one is 2x1 red at left 0, shown for 50 centiseconds (500 ms). Frame two is a 1x1
        // blue pixel at left 1, so it never covers the top-left corner.
        GameFolder.gif("anim.gif", new Frame(GameFolder.solid(2, 1, RED), 0, 50, disposal),
            new Frame(GameFolder.solid(1, 1, BLUE), 1, 50, "none"));
        // The first dump is at time 0, the second 100 ms later (still inside frame one's 500 ms),
        // and the third 700 ms in, when frame two is showing. Only the corner= part of each
        // background line is kept.
        return background("files/anim.gif", "screen", "wait 100", "screen", "wait 600", "screen").stream()
            .filter(line -> line.startsWith("texture minecraft:dynamic/custombg"))
            .map(line -> line.substring(line.indexOf("corner=")))
            .toList();
    }

    @Test
    void animatedGifMovesToTheNextFrameAfterItsDelayAndHonoursDisposal() throws Exception {
        // Only the third sample differs: with restoreToBackgroundColor the red frame is cleared
        // before the blue one is drawn, so the corner reads opaque black.
        assertEquals(List.of("corner=#ff0000ff", "corner=#ff0000ff", "corner=#ff000000"), corners("restoreToBackgroundColor"));
        assertEquals(List.of("corner=#ff0000ff", "corner=#ff0000ff", "corner=#ff0000ff"), corners("doNotDispose"));
    }

    @Test
    void aGifTakesItsLogicalScreenSoAFrameBesideTheFirstIsNotCropped() throws Exception {
        GameFolder.wideGif("wide.gif");
        // 4x2 is the logical screen that wideGif writes, not the 2x2 size of its first frame.
        assertTrue(drawnBackground("files/wide.gif").contains("image=4x2"));
    }
}
