/*
 * Loads an image file from a path into one or more registered class_2960 textures and draws the
 * current one into a rectangle, animating GIFs by advancing frames on wall-clock time. draw calls
 * ensureTexture, which reuses the cached frames when the trimmed path equals loadedPath and
 * otherwise calls clear() and reloads. All state is static, so there is one cached image for every
 * caller. GIF frames are composited in order onto a canvas the size of the logical screen, with
 * each frame's disposal applied before the next frame is drawn, and every composited canvas
 * becomes its own texture with its own delay.
 */
package wtf.flonxi.util;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import wtf.flonxi.CustomMinecraft;

public final class HudImageTextureCache {
    /**
     * Also used as the delay for non-GIF images, which have one frame and so never advance.
     */
    private static final int DEFAULT_GIF_FRAME_DELAY_MS = 100;
    /**
     * Internal disposal codes, set from metadata strings in readGifFrameData and stored at index 5
     * of the frame data; any other value keeps the canvas as it is.
     */
    private static final int GIF_DISPOSAL_NONE = 0;
    private static final int GIF_DISPOSAL_BACKGROUND = 1;
    private static final int GIF_DISPOSAL_PREVIOUS = 2;

    /**
     * Trimmed path of the last load attempt, or empty when nothing is loaded.
     */
    private static String loadedPath = "";
    /**
     * frameTextures and frameDelaysMs are filled together, so after a successful load they have
     * the same length.
     */
    private static class_2960[] frameTextures = new class_2960[0];
    private static int[] frameDelaysMs = new int[0];
    private static int currentFrame = 0;
    /**
     * Wall-clock time in milliseconds at which updateFrame moves to the next frame.
     */
    private static long nextFrameAtMs = 0L;
    /**
     * For a GIF these are the canvas (logical screen) size, not the size of any single frame.
     */
    private static int sourceWidth = 0;
    private static int sourceHeight = 0;

    private HudImageTextureCache() {
    }

    /**
     * Returns false when nothing could be loaded or the current frame has no texture, so the
     * caller can skip or fall back; on success the frame is drawn at x, y with the requested width
     * and height.
     */
    public static boolean draw(class_332 graphics, String path, int x, int y, int width, int height) {
        if (!ensureTexture(path)) {
            return false;
        }

        updateFrame();
        // Also covers the empty arrays left by clear() or a failed load.
        if (currentFrame < 0 || currentFrame >= frameTextures.length) {
            return false;
        }
        class_2960 texture = frameTextures[currentFrame];
        if (texture == null) {
            return false;
        }

        graphics.method_25293(texture, x, y, width, height, 0.0f, 0.0f, sourceWidth, sourceHeight, sourceWidth, sourceHeight);
        return true;
    }

    public static int getSourceWidth() {
        return sourceWidth;
    }

    public static int getSourceHeight() {
        return sourceHeight;
    }

    private static boolean ensureTexture(String rawPath) {
        // Null and blank paths are treated alike, and trimming lets " a.png" and "a.png" share the
        // cache.
        String path = rawPath == null ? "" : rawPath.trim();
        if (path.isEmpty()) {
            clear();
            return false;
        }
        // A failed load leaves loadedPath set but no frames, so each later call tries the file
        // again.
        if (path.equals(loadedPath) && frameTextures.length > 0) {
            return true;
        }

        // Releases the previous image's textures before anything new is registered.
        clear();
        loadedPath = path;

        try {
            File file = new File(path);
            if (!file.exists() || !file.isFile()) {
                return false;
            }

            // Only the extension picks the GIF route, matched case-insensitively, so "A.GIF" is
            // animated, while other files go through ImageIO.read as a single image.
            String lower = path.toLowerCase(Locale.ROOT);
            if (lower.endsWith(".gif")) {
                return loadGif(file);
            }

            BufferedImage image = ImageIO.read(file);
            if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
                return false;
            }
            class_2960 texture = registerImage(image);
            if (texture == null) {
                return false;
            }
            frameTextures = new class_2960[]{texture};
            frameDelaysMs = new int[]{DEFAULT_GIF_FRAME_DELAY_MS};
            currentFrame = 0;
            nextFrameAtMs = System.currentTimeMillis() + frameDelaysMs[0];
            sourceWidth = image.getWidth();
            sourceHeight = image.getHeight();
            return true;
        } catch (Exception e) {
            CustomMinecraft.LOGGER.warn("Failed to load watermark image from '{}'", path, e);
            return false;
        }
    }

    private static boolean loadGif(File file) {
        List<class_2960> textures = new ArrayList<>();
        List<Integer> delays = new ArrayList<>();
        int width = 0;
        int height = 0;

        try (ImageInputStream stream = ImageIO.createImageInputStream(file)) {
            if (stream == null) {
                return false;
            }
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
            if (!readers.hasNext()) {
                return false;
            }
            ImageReader reader = readers.next();
            try {
                // Metadata is not ignored because delays, disposal and frame offsets come from it,
                // and the stream is not forward-only so getNumImages(true) can scan the whole file
                // before frames are read by index.
                reader.setInput(stream, false, false);
                int frameCount = reader.getNumImages(true);
                if (frameCount <= 0) {
                    return false;
                }

                // The logical screen, inside which every frame is placed, fixes the canvas and
                // becomes the reported source size; it is never smaller than the first frame.
                IIOMetadata streamMetadata = reader.getStreamMetadata();
                // A missing LogicalScreenDescriptor makes this throw; the outer catch then logs it
                // and returns false.
                NamedNodeMap screen = findMetadataNode(streamMetadata.getAsTree(streamMetadata.getNativeMetadataFormatName()), "LogicalScreenDescriptor").getAttributes();
                // Example: a 50x40 first frame inside a 100x80 logical screen gives a 100x80
                // canvas.
                width = Math.max(reader.getWidth(0), readIntAttribute(screen, "logicalScreenWidth", 0));
                height = Math.max(reader.getHeight(0), readIntAttribute(screen, "logicalScreenHeight", 0));
                BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                // The disposal of frame i-1 is applied just before frame i is drawn, so the data
                // and snapshot of the previous iteration are kept here.
                int[] previousFrameData = null;
                BufferedImage previousRestoreCanvas = null;

                for (int i = 0; i < frameCount; i++) {
                    if (previousFrameData != null) {
                        applyDisposal(canvas, previousFrameData, previousRestoreCanvas);
                    }

                    // Snapshot of the canvas before this frame is drawn; restoreToPrevious on this
                    // frame later brings the canvas back to this state.
                    BufferedImage restoreSnapshot = copyBufferedImage(canvas);
                    BufferedImage buffered = reader.read(i);
                    int[] frameData = readGifFrameData(reader.getImageMetadata(i), buffered.getWidth(), buffered.getHeight());
                    Graphics2D drawCanvas = canvas.createGraphics();
                    try {
                        // SrcOver keeps the pixels under the transparent parts of the frame, so
                        // partial frames add to the picture built so far.
                        drawCanvas.setComposite(AlphaComposite.SrcOver);
                        drawCanvas.drawImage(buffered, frameData[0], frameData[1], null);
                    } finally {
                        drawCanvas.dispose();
                    }

                    // toNativeImage copies the pixels, so the canvas can keep changing for later
                    // frames.
                    class_2960 texture = registerImage(canvas);
                    // A frame that fails to register is dropped together with its delay, which
                    // keeps the two lists aligned.
                    if (texture != null) {
                        textures.add(texture);
                        delays.add(frameData[4]);
                    }

                    previousFrameData = frameData;
                    previousRestoreCanvas = restoreSnapshot;
                }
            } finally {
                reader.dispose();
            }
        } catch (Exception e) {
            CustomMinecraft.LOGGER.warn("Failed to decode GIF watermark image '{}'", file.getAbsolutePath(), e);
            // The frames registered before the failure are released, as clear() releases loaded ones.
            textures.forEach(class_310.method_1551().method_1531()::method_4615);
            return false;
        }

        if (textures.isEmpty()) {
            return false;
        }

        frameTextures = textures.toArray(new class_2960[0]);
        frameDelaysMs = new int[delays.size()];
        for (int i = 0; i < delays.size(); i++) {
            frameDelaysMs[i] = delays.get(i);
        }
        currentFrame = 0;
        nextFrameAtMs = System.currentTimeMillis() + frameDelaysMs[0];
        sourceWidth = width;
        sourceHeight = height;
        return true;
    }

    private static void updateFrame() {
        // A still image or single-frame GIF never changes frame.
        if (frameTextures.length <= 1 || frameDelaysMs.length <= 1) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now < nextFrameAtMs) {
            return;
        }

        // Moves at most one frame per call and counts the next delay from now, so late calls do
        // not catch up on skipped frames; the last frame wraps to 0. Example: frame 0 is due,
        // frame 1 has delay 50, so the next change is at now + 50, never sooner than 20 ms.
        currentFrame = (currentFrame + 1) % frameTextures.length;
        int delay = frameDelaysMs[Math.min(currentFrame, frameDelaysMs.length - 1)];
        nextFrameAtMs = now + Math.max(20, delay);
    }

    private static class_2960 registerImage(BufferedImage image) {
        class_1011 nativeImage = toNativeImage(image);
        if (nativeImage == null) {
            return null;
        }
        class_310 mc = class_310.method_1551();
        class_1043 dynamicTexture = new class_1043(nativeImage);
        // System.nanoTime gives each registered frame its own name, so the frames of one GIF do
        // not share a name.
        return mc.method_1531().method_4617("customminecraft_hudimg_" + System.nanoTime(), dynamicTexture);
    }

    /**
     * Allocates a class_1011 of the same size and writes each pixel after swapping the red and
     * blue bytes. Example: 0x80FF0000 (ARGB) becomes 0x800000FF.
     */
    static class_1011 toNativeImage(BufferedImage image) {
        if (image == null) {
            return null;
        }

        int width = image.getWidth();
        int height = image.getHeight();
        class_1011 nativeImage = new class_1011(class_1011.class_1012.field_4997, width, height, false);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                int a = (argb >> 24) & 0xFF;
                int r = (argb >> 16) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int b = argb & 0xFF;
                // Native image pixels are stored as ABGR
                int abgr = (a << 24) | (b << 16) | (g << 8) | r;
                nativeImage.method_4305(x, y, abgr);
            }
        }

        return nativeImage;
    }

    private static void applyDisposal(BufferedImage canvas, int[] frameData, BufferedImage restoreCanvas) {
        // The background case clears the frame's rectangle to fully transparent, not to a
        // background color.
        if (frameData[5] == GIF_DISPOSAL_BACKGROUND) {
            Graphics2D graphics = canvas.createGraphics();
            try {
                graphics.setComposite(AlphaComposite.Clear);
                graphics.fillRect(frameData[0], frameData[1], frameData[2], frameData[3]);
            } finally {
                graphics.dispose();
            }
        } else if (frameData[5] == GIF_DISPOSAL_PREVIOUS && restoreCanvas != null) {
            Graphics2D graphics = canvas.createGraphics();
            try {
                graphics.setComposite(AlphaComposite.Src);
                graphics.drawImage(restoreCanvas, 0, 0, null);
            } finally {
                graphics.dispose();
            }
        }
    }

    // Returns {left, top, width, height, delayMs, disposal}
    private static int[] readGifFrameData(IIOMetadata metadata, int fallbackWidth, int fallbackHeight) {
        // Defaults used when metadata is missing: placed at 0,0, the decoded frame size, 100 ms
        // and no disposal.
        int left = 0;
        int top = 0;
        int width = fallbackWidth;
        int height = fallbackHeight;
        int delayMs = DEFAULT_GIF_FRAME_DELAY_MS;
        int disposal = GIF_DISPOSAL_NONE;

        try {
            if (metadata == null) {
                return new int[]{left, top, width, height, delayMs, disposal};
            }
            String format = metadata.getNativeMetadataFormatName();
            if (format == null) {
                return new int[]{left, top, width, height, delayMs, disposal};
            }

            Node root = metadata.getAsTree(format);
            Node gce = findMetadataNode(root, "GraphicControlExtension");
            if (gce != null) {
                NamedNodeMap attributes = gce.getAttributes();
                if (attributes != null) {
                    Node delayTime = attributes.getNamedItem("delayTime");
                    if (delayTime != null) {
                        // GIF delays are in hundredths of a second; 7 gives 70 ms, while 0 or 1
                        // gives the 20 ms floor.
                        int centiseconds = Integer.parseInt(delayTime.getNodeValue());
                        int ms = centiseconds * 10;
                        delayMs = Math.max(20, ms);
                    }

                    Node disposalMethod = attributes.getNamedItem("disposalMethod");
                    if (disposalMethod != null) {
                        String value = disposalMethod.getNodeValue();
                        if ("restoreToBackgroundColor".equals(value)) {
                            disposal = GIF_DISPOSAL_BACKGROUND;
                        } else if ("restoreToPrevious".equals(value)) {
                            disposal = GIF_DISPOSAL_PREVIOUS;
                        }
                    }
                }
            }

            Node descriptor = findMetadataNode(root, "ImageDescriptor");
            if (descriptor != null) {
                NamedNodeMap attributes = descriptor.getAttributes();
                if (attributes != null) {
                    left = readIntAttribute(attributes, "imageLeftPosition", left);
                    top = readIntAttribute(attributes, "imageTopPosition", top);
                    width = readIntAttribute(attributes, "imageWidth", width);
                    height = readIntAttribute(attributes, "imageHeight", height);
                }
            }
        } catch (Exception ignored) {
            return new int[]{0, 0, fallbackWidth, fallbackHeight, DEFAULT_GIF_FRAME_DELAY_MS, GIF_DISPOSAL_NONE};
        }

        // A zero or negative size from the descriptor falls back to the decoded frame size.
        if (width <= 0) {
            width = fallbackWidth;
        }
        if (height <= 0) {
            height = fallbackHeight;
        }

        return new int[]{left, top, width, height, delayMs, disposal};
    }

    /**
     * A missing or non-numeric attribute yields the fallback.
     */
    private static int readIntAttribute(NamedNodeMap attributes, String name, int fallback) {
        Node attr = attributes.getNamedItem(name);
        if (attr == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(attr.getNodeValue());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Depth-first, parent before children, so the first matching node in document order is
     * returned, or null if there is none.
     */
    private static Node findMetadataNode(Node node, String nodeName) {
        if (node == null) {
            return null;
        }
        if (nodeName.equals(node.getNodeName())) {
            return node;
        }

        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            Node found = findMetadataNode(child, nodeName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The copy is always ARGB, and Src reproduces the source's transparency exactly.
     */
    private static BufferedImage copyBufferedImage(BufferedImage source) {
        BufferedImage copy = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = copy.createGraphics();
        try {
            graphics.setComposite(AlphaComposite.Src);
            graphics.drawImage(source, 0, 0, null);
        } finally {
            graphics.dispose();
        }
        return copy;
    }

    /**
     * Releases each registered texture through method_4615 (only when method_1551 returns a value)
     * before dropping the references, then resets every field to its empty state.
     */
    private static void clear() {
        class_310 mc = class_310.method_1551();
        if (mc != null) {
            for (class_2960 frameTexture : frameTextures) {
                if (frameTexture != null) {
                    mc.method_1531().method_4615(frameTexture);
                }
            }
        }
        frameTextures = new class_2960[0];
        frameDelaysMs = new int[0];
        currentFrame = 0;
        nextFrameAtMs = 0L;
        loadedPath = "";
        sourceWidth = 0;
        sourceHeight = 0;
    }
}
