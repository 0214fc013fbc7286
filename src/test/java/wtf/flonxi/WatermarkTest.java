/*
 * Checks the watermark drawn over a world: it appears only once a world is joined, each position
 * places it predictably, and shadow, bold, a custom font and still or animated images each change
 * the draw lines. Each test saves a ModConfig, runs the client and looks at the output from
 * "screen none" on, the first screen print after the world is joined. placed sets a position and
 * offset, then returns the drawn x,y.
 */
package wtf.flonxi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import wtf.flonxi.GameFolder.Frame;
import wtf.flonxi.config.ModConfig;

/**
 * Job 8: the in-game watermark, its placement, style, font and image.
 */
class WatermarkTest {
    private ModConfig config;

    @BeforeEach
    void reset() throws Exception {
        GameFolder.reset();
        config = new ModConfig();
    }

    @Test
    void watermarkAndItsImageAreDrawnInAWorldOnly() throws Exception {
        config.watermark.imageEnabled = true;
        config.watermark.imagePath = GameFolder.image("mark.png", 4, 4).toString();
        config.watermark.imageX = 10;
        config.watermark.imageY = 20;
        config.watermark.imageWidth = 32;
        config.watermark.imageHeight = 16;
        config.save();

        List<String> out = GameFolder.run("screen", "world", "screen");
        List<String> inWorld = out.subList(out.indexOf("screen none"), out.size());
        // Before the world is joined no watermark text is drawn.
        assertNull(GameFolder.find(out.subList(0, out.indexOf("screen none")), "text \"Custom Minecraft\""));
        // The text is the first thing drawn in the world, at the default 2,2 with a shadow, and
        // the image follows it at its configured 10,20 32x16.
        assertEquals("text \"Custom Minecraft\" 2,2 #ffffff shadow", inWorld.get(1));
        assertNotNull(GameFolder.find(inWorld.subList(2, inWorld.size()), "texture minecraft:dynamic/customminecraft_hudimg", " 10,20 32x16 image=4x4"));

        // Turning the watermark off removes it from the world view too.
        config.watermark.enabled = false;
        config.save();
        assertNull(GameFolder.find(GameFolder.run("world", "screen"), "text \"Custom Minecraft\""));
    }

    private String placed(ModConfig.Position position, int x, int y) {
        config.watermark.text = "abc";
        config.watermark.position = position;
        config.watermark.x = x;
        config.watermark.y = y;
        config.save();
        String line = GameFolder.find(GameFolder.run("world", "screen"), "text \"abc\"");
        // Returns the third space-separated field, the x,y pair; "abc" has no spaces, so the split
        // lines up.
        return line.split(" ")[2];
    }

    @Test
    void placementFollowsThePositionAndStaysOnScreen() {
        // "abc" is 18 wide and 9 high, at 6 per character as the 96-wide 16-character default
        // shows. TOP_RIGHT gives 960-4-18=938, BOTTOM_LEFT 540-6-9=525 and BOTTOM_RIGHT 942,531.
        // CENTER gives (960-18)/2+10=481 and, with integer halving, (540-9)/2-10=255. CUSTOM
        // 2000,-50 is clamped to 942,0.
        assertEquals("938,3", placed(ModConfig.Position.TOP_RIGHT, 4, 3));
        assertEquals("5,525", placed(ModConfig.Position.BOTTOM_LEFT, 5, 6));
        assertEquals("942,531", placed(ModConfig.Position.BOTTOM_RIGHT, 0, 0));
        assertEquals("481,255", placed(ModConfig.Position.CENTER, 10, -10));
        assertEquals("942,0", placed(ModConfig.Position.CUSTOM, 2000, -50));
    }

    @Test
    void styleShadowFontAndAnimatedImage() throws Exception {
        config.watermark.font = ModConfig.TextFont.BOLD;
        config.watermark.shadow = false;
        config.save();
        // Bold adds the §l prefix, and turning the shadow off drops the shadow suffix.
        assertEquals("text \"§lCustom Minecraft\" 2,2 #ffffff", GameFolder.find(GameFolder.run("world", "screen"), "text \"§l"));

        config.watermark.customFontPath = GameFolder.font().toString();
        config.watermark.imageEnabled = true;
        config.watermark.imagePath = GameFolder.gif("mark.gif", new Frame(GameFolder.solid(2, 1, 0xFFFF0000), 0, 10, "none"),
            new Frame(GameFolder.solid(2, 1, 0xFF00FF00), 0, 10, "none")).toString();
        config.save();
        List<String> out = GameFolder.run("world", "screen");
        out = out.subList(out.indexOf("screen none"), out.size());
        assertNotNull(GameFolder.find(out, "texture minecraft:dynamic/customminecraft_fonttext"));
        // With a custom font the text becomes a texture, so no plain text line is drawn.
        assertNull(GameFolder.find(out, "text \""));
        assertNotNull(GameFolder.find(out, "texture minecraft:dynamic/customminecraft_hudimg", "image=2x1"));
    }

    @Test
    void aGifIsNotCroppedToItsFirstFrameAndOneThatFailsLeavesNoTexture() throws Exception {
        config.watermark.imageEnabled = true;
        config.watermark.imagePath = GameFolder.wideGif("wide.gif").toString();
        config.save();
        // The texture must have the full 4x2 size, not that of the first frame.
        assertNotNull(GameFolder.find(GameFolder.run("world", "screen"), "texture minecraft:dynamic/customminecraft_hudimg", "image=4x2"));

        // The second frame (2x1 at 0,0) gets an LZW code size of 0, so it fails after the first
        // frame was registered; each frame drawn tries the load again.
        Path gif = GameFolder.gif("broken.gif", new Frame(GameFolder.solid(1, 1, 0xFFFF0000), 0, 10, "none"),
            new Frame(GameFolder.solid(2, 1, 0xFF0000FF), 0, 10, "none"));
        byte[] bytes = Files.readAllBytes(gif);
        // Searching for the last match finds the second frame's descriptor, so the first frame
        // stays intact.
        int descriptor = new String(bytes, StandardCharsets.ISO_8859_1).lastIndexOf(",\0\0\0\0\2\0\1\0");
        int packed = bytes[descriptor + 9];
        // Byte 9 of the 10-byte GIF descriptor holds the local colour table flag (0x80) and size
        // bits; a table of 3 × 2^(n+1) bytes follows, and the byte after it, the LZW minimum code
        // size, is set to zero.
        bytes[descriptor + 10 + ((packed & 0x80) == 0 ? 0 : 3 << ((packed & 7) + 1))] = 0;
        config.watermark.imagePath = Files.write(gif, bytes).toString();
        config.save();
        // Two screen prints make two load attempts; "textures" then reports how many textures are
        // still held.
        List<String> out = GameFolder.run("world", "screen", "screen", "textures");
        assertNull(GameFolder.find(out, "texture minecraft:dynamic/customminecraft_hudimg"));
        // Zero means the first frame's texture, registered during each failed load, was released
        // again.
        assertEquals("textures 0", GameFolder.find(out, "textures "));
    }
}
