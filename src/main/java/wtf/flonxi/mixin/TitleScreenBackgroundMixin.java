/*
 * Replaces what class_442's method_57728 draws with an image file named in CustomMinecraft.CONFIG,
 * when the config enables it. Each call normalizes the configured path and loads the file only
 * when the path differs from the last one handled. Loading fills static arrays of class_1011
 * frames and per-frame delays, and registers the current frame as a texture. GIF frames are
 * advanced by wall-clock time, and the texture is then drawn at size w by h in place of the
 * original body. All callers share this static state, and clearBackgroundState runs before new
 * frames are stored so that old frames are closed and the old texture is released.
 */
package wtf.flonxi.mixin;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import wtf.flonxi.CustomMinecraft;

/**
 * The added members are all static, so one background, one set of frames and one animation clock
 * are shared by every class_442 instance.
 */
@Mixin(class_442.class)
public class TitleScreenBackgroundMixin {
    /**
     * Delay used for a single still image, and for any GIF frame whose metadata gives no readable
     * delay.
     */
    @Unique
    private static final int DEFAULT_GIF_FRAME_DELAY_MS = 100;
    /**
     * These are internal codes stored in slot 5 of readGifFrameData's array. Any GIF disposal
     * value other than the two recognised strings maps to NONE, which leaves the canvas as it is.
     */
    @Unique
    private static final int GIF_DISPOSAL_NONE = 0;
    @Unique
    private static final int GIF_DISPOSAL_BACKGROUND = 1;
    @Unique
    private static final int GIF_DISPOSAL_PREVIOUS = 2;

    /**
     * While this is non-null, the injected method cancels the original body and draws this texture
     * instead.
     */
    @Unique private static class_2960 customMinecraft$bgTexture = null;
    /**
     * Records the last path handled, whether or not it loaded, so a missing or broken file is not
     * retried until the configured path changes; null forces the next call to load.
     */
    @Unique private static String customMinecraft$loadedPath = null;
    /**
     * Kept parallel to frameDelaysMs: both arrays are replaced together and always have the same
     * length.
     */
    @Unique private static class_1011[] customMinecraft$frames = new class_1011[0];
    @Unique private static int[] customMinecraft$frameDelaysMs = new int[0];
    @Unique private static int customMinecraft$currentFrame = 0;
    /**
     * Wall-clock time in milliseconds after which updateGifFrame may show the next frame.
     */
    @Unique private static long customMinecraft$nextFrameAtMs = 0L;
    @Unique private static boolean customMinecraft$animatedGif = false;

    /**
     * Runs at the start of method_57728 and cancels it only when a texture exists, so a disabled,
     * empty or unloadable background lets the original drawing run.
     */
    @Inject(method = "method_57728", at = @At("HEAD"), cancellable = true)
    private void customMinecraft$replacePanorama(class_332 graphics, float delta, CallbackInfo ci) {
        try {
            // Returning here without clearing keeps whatever was loaded until a config is present.
            if (CustomMinecraft.CONFIG == null) return;
            if (!CustomMinecraft.CONFIG.mainMenu.useCustomBackground) {
                customMinecraft$clearBackgroundState(true);
                return;
            }

            String path = CustomMinecraft.CONFIG.mainMenu.customBackgroundPath;
            path = path == null ? "" : path.trim();
            path = customMinecraft$normalizeBackgroundPath(path);

            if (path.isEmpty()) {
                customMinecraft$clearBackgroundState(true);
                return;
            }

            if (!customMinecraft$isAllowedBackgroundImage(path)) {
                // The path is compared before it is stored, so the warning is logged once per
                // distinct unsupported path rather than on every call.
                if (!path.equals(customMinecraft$loadedPath)) {
                    CustomMinecraft.LOGGER.warn("Unsupported custom background extension: {}", path);
                }
                customMinecraft$clearBackgroundState(false);
                customMinecraft$loadedPath = path;
                return;
            }

            // Reloads only on a path change; an unchanged path reuses the frames and the texture
            // already uploaded.
            if (!path.equals(customMinecraft$loadedPath)) {
                customMinecraft$loadBackgroundForPath(path);
            }

            // A still image or a single-frame GIF never advances, so it is uploaded once and then
            // reused.
            if (customMinecraft$animatedGif && customMinecraft$frames.length > 1) {
                customMinecraft$updateGifFrame();
            }

            if (customMinecraft$bgTexture != null) {
                ci.cancel();

                // The texture is drawn from (0,0) with region and texture size both w by h, so the
                // whole image is stretched across that area whatever its pixel size.
                int w = class_310.method_1551().method_22683().method_4486();
                int h = class_310.method_1551().method_22683().method_4502();
                graphics.method_25290(customMinecraft$bgTexture, 0, 0, 0.0F, 0.0F, w, h, w, h);
            }
        } catch (Exception e) {
            CustomMinecraft.LOGGER.error("Failed to render custom title background", e);
        }
    }

    @Unique
    private static void customMinecraft$loadBackgroundForPath(String path) {
        // Clearing first closes the previous frames and releases the previous texture before
        // anything new is loaded.
        customMinecraft$clearBackgroundState(false);
        // The path is stored before the existence check, so a missing file counts as handled and
        // is not re-checked on each call.
        customMinecraft$loadedPath = path;

        final Path filePath = Paths.get(path);
        if (!Files.exists(filePath) || !Files.isRegularFile(filePath)) {
            return;
        }

        final File file = filePath.toFile();
        final String lowerPath = path.toLowerCase(Locale.ROOT);

        if (lowerPath.endsWith(".gif")) {
            if (!customMinecraft$loadGifFrames(file)) {
                CustomMinecraft.LOGGER.warn("Could not load animated GIF from path: {}", path);
                return;
            }
            // A GIF decoded to exactly one frame is treated as static.
            customMinecraft$animatedGif = customMinecraft$frames.length > 1;
        } else {
            class_1011 img = customMinecraft$loadImage(file);
            if (img == null) {
                CustomMinecraft.LOGGER.warn("Could not load custom background image from path: {}", path);
                return;
            }
            customMinecraft$frames = new class_1011[] { img };
            customMinecraft$frameDelaysMs = new int[] { DEFAULT_GIF_FRAME_DELAY_MS };
            customMinecraft$animatedGif = false;
        }

        customMinecraft$currentFrame = 0;
        // The first deadline uses frame 0's delay. For a static image the deadline is set but
        // never read, because animatedGif stays false.
        customMinecraft$nextFrameAtMs = System.currentTimeMillis() + customMinecraft$frameDelaysMs[0];
        customMinecraft$uploadFrame(customMinecraft$currentFrame);
    }

    /**
     * Moves forward at most one frame per call, and only once the current frame's delay has
     * elapsed.
     */
    @Unique
    private static void customMinecraft$updateGifFrame() {
        long now = System.currentTimeMillis();
        if (now < customMinecraft$nextFrameAtMs || customMinecraft$frames.length <= 1) {
            return;
        }

        // Wraps around, so with 3 frames index 2 goes to 0.
        customMinecraft$currentFrame = (customMinecraft$currentFrame + 1) % customMinecraft$frames.length;
        customMinecraft$uploadFrame(customMinecraft$currentFrame);
        // The next deadline is measured from now rather than from the old deadline, so a late call
        // shifts the timeline instead of skipping frames to catch up.
        customMinecraft$nextFrameAtMs = now + customMinecraft$frameDelaysMs[customMinecraft$currentFrame];
    }

    /**
     * Every frame change builds a fresh copy and registers it as a new texture, after releasing
     * the old one through method_4615.
     */
    @Unique
    private static void customMinecraft$uploadFrame(int frameIndex) {
        if (frameIndex < 0 || frameIndex >= customMinecraft$frames.length) {
            return;
        }

        class_310 minecraft = class_310.method_1551();
        if (minecraft == null) {
            return;
        }

        if (customMinecraft$bgTexture != null) {
            minecraft.method_1531().method_4615(customMinecraft$bgTexture);
            customMinecraft$bgTexture = null;
        }

        // The texture takes ownership of its image, so upload a copy and keep the frame for reuse
        class_1011 source = customMinecraft$frames[frameIndex];
        class_1011 copy = customMinecraft$copyNativeImage(source);
        if (copy == null) {
            return;
        }

        class_1043 texture = new class_1043(copy);
        // The millisecond suffix gives each upload its own texture name.
        customMinecraft$bgTexture = minecraft.method_1531().method_4617("custombg" + System.currentTimeMillis(), texture);
    }

    /**
     * With false, loadedPath survives, which replacePanorama and loadBackgroundForPath rely on to
     * avoid reloading the same path.
     */
    @Unique
    private static void customMinecraft$clearBackgroundState(boolean resetLoadedPath) {
        class_310 minecraft = class_310.method_1551();
        if (customMinecraft$bgTexture != null && minecraft != null) {
            minecraft.method_1531().method_4615(customMinecraft$bgTexture);
        }
        customMinecraft$bgTexture = null;

        // Owned frames are closed here because uploadFrame only ever hands copies to textures.
        for (class_1011 frame : customMinecraft$frames) {
            if (frame != null) {
                frame.close();
            }
        }

        customMinecraft$frames = new class_1011[0];
        customMinecraft$frameDelaysMs = new int[0];
        customMinecraft$currentFrame = 0;
        customMinecraft$nextFrameAtMs = 0L;
        customMinecraft$animatedGif = false;

        if (resetLoadedPath) {
            customMinecraft$loadedPath = null;
        }
    }

    /**
     * Decodes every GIF frame into a full-size composite, so playback never needs to layer frames.
     * It returns false without touching the shared arrays when nothing could be decoded.
     */
    @Unique
    private static boolean customMinecraft$loadGifFrames(File file) {
        List<class_1011> frameList = new ArrayList<>();
        List<Integer> delayList = new ArrayList<>();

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
                // The stream is opened with seekForwardOnly false so read(i) and
                // getImageMetadata(i) can access any frame, and with ignoreMetadata false so the
                // frame metadata stays available.
                reader.setInput(stream, false, false);
                // Passing true makes the reader scan the whole stream to count frames.
                int frameCount = reader.getNumImages(true);
                if (frameCount <= 0) {
                    return false;
                }

                // The canvas takes the logical screen size, inside which every frame is placed,
                // and is never smaller than the first frame.
                IIOMetadata streamMetadata = reader.getStreamMetadata();
                NamedNodeMap screen = customMinecraft$findMetadataNode(streamMetadata.getAsTree(streamMetadata.getNativeMetadataFormatName()), "LogicalScreenDescriptor").getAttributes();
                // For example, a 200x100 logical screen with a 150x120 first frame gives a 200x120
                // canvas.
                int canvasWidth = Math.max(reader.getWidth(0), customMinecraft$readIntAttribute(screen, "logicalScreenWidth", 0));
                int canvasHeight = Math.max(reader.getHeight(0), customMinecraft$readIntAttribute(screen, "logicalScreenHeight", 0));
                BufferedImage canvas = new BufferedImage(canvasWidth, canvasHeight, BufferedImage.TYPE_INT_ARGB);
                int[] previousFrameData = null;
                BufferedImage previousRestoreCanvas = null;

                for (int i = 0; i < frameCount; i++) {
                    if (previousFrameData != null) {
                        // The previous frame's disposal is applied before the current frame is
                        // drawn, as GIF requires.
                        customMinecraft$applyDisposal(canvas, previousFrameData, previousRestoreCanvas);
                    }

                    // This snapshot is the canvas after the previous disposal and before this
                    // frame is drawn; it is what restoreToPrevious goes back to once this frame is
                    // done.
                    BufferedImage restoreSnapshot = customMinecraft$copyBufferedImage(canvas);

                    BufferedImage buffered = reader.read(i);
                    int[] frameData = customMinecraft$readGifFrameData(reader.getImageMetadata(i), buffered.getWidth(), buffered.getHeight());

                    Graphics2D drawCanvas = canvas.createGraphics();
                    try {
                        drawCanvas.setComposite(AlphaComposite.SrcOver);
                        // The frame is drawn at its own left and top offset and blended over the
                        // existing canvas, so its transparent pixels keep earlier content.
                        drawCanvas.drawImage(buffered, frameData[0], frameData[1], null);
                    } finally {
                        drawCanvas.dispose();
                    }

                    // The whole canvas is converted, not just the frame's rectangle, so each
                    // stored frame is a complete image.
                    class_1011 frame = customMinecraft$fromBufferedImage(canvas);
                    if (frame == null) {
                        continue;
                    }

                    frameList.add(frame);
                    // Delays are added alongside frames, so both lists keep equal length.
                    delayList.add(frameData[4]);
                    previousFrameData = frameData;
                    previousRestoreCanvas = restoreSnapshot;
                }
            } finally {
                reader.dispose();
            }
        } catch (Exception e) {
            CustomMinecraft.LOGGER.error("Failed to decode GIF file {}", file.getAbsolutePath(), e);
            // The native images made before the failure are closed, as clearBackgroundState does.
            frameList.forEach(class_1011::close);
            return false;
        }

        // This covers a GIF whose frames were all skipped.
        if (frameList.isEmpty()) {
            return false;
        }

        customMinecraft$frames = frameList.toArray(new class_1011[0]);
        customMinecraft$frameDelaysMs = new int[delayList.size()];
        for (int i = 0; i < delayList.size(); i++) {
            customMinecraft$frameDelaysMs[i] = delayList.get(i);
        }

        return true;
    }

    /**
     * frameData belongs to the frame just shown and restoreCanvas is the snapshot taken before it
     * was drawn. NONE, or PREVIOUS without a snapshot, leaves the canvas unchanged.
     */
    @Unique
    private static void customMinecraft$applyDisposal(BufferedImage canvas, int[] frameData, BufferedImage restoreCanvas) {
        // Clear sets the frame's rectangle to fully transparent instead of painting a background
        // colour.
        if (frameData[5] == GIF_DISPOSAL_BACKGROUND) {
            Graphics2D graphics = canvas.createGraphics();
            try {
                graphics.setComposite(AlphaComposite.Clear);
                graphics.fillRect(frameData[0], frameData[1], frameData[2], frameData[3]);
            } finally {
                graphics.dispose();
            }
            return;
        }

        if (frameData[5] == GIF_DISPOSAL_PREVIOUS && restoreCanvas != null) {
            Graphics2D graphics = canvas.createGraphics();
            try {
                // Src replaces the pixels, transparency included, instead of blending the snapshot
                // over them.
                graphics.setComposite(AlphaComposite.Src);
                graphics.drawImage(restoreCanvas, 0, 0, null);
            } finally {
                graphics.dispose();
            }
        }
    }

    /**
     * Returns null when the file cannot be read or decoded, and logs the exception when reading
     * throws.
     */
    @Unique
    private static class_1011 customMinecraft$loadImage(File file) {
        try {
            BufferedImage buffered = ImageIO.read(file);
            return customMinecraft$fromBufferedImage(buffered);
        } catch (Exception e) {
            CustomMinecraft.LOGGER.error("Failed to read image file {}", file.getAbsolutePath(), e);
            return null;
        }
    }

    /**
     * Converts pixel by pixel into a new class_1011 of the same size and returns null for null
     * input.
     */
    @Unique
    private static class_1011 customMinecraft$fromBufferedImage(BufferedImage buffered) {
        if (buffered == null) {
            return null;
        }

        int width = buffered.getWidth();
        int height = buffered.getHeight();
        class_1011 nativeImage = new class_1011(class_1011.class_1012.field_4997, width, height, false);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = buffered.getRGB(x, y);
                int a = (argb >> 24) & 0xFF;
                int r = (argb >> 16) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int b = argb & 0xFF;
                if (a == 0) {
                    a = 255;
                }
                // Native images store pixels as ABGR
                int abgr = (a << 24) | (b << 16) | (g << 8) | r;
                nativeImage.method_4305(x, y, abgr);
            }
        }

        return nativeImage;
    }

    /**
     * Copies every pixel into a new class_1011 of the same size and format, so the source can be
     * closed separately from the copy.
     */
    @Unique
    private static class_1011 customMinecraft$copyNativeImage(class_1011 source) {
        if (source == null) {
            return null;
        }

        int width = source.method_4307();
        int height = source.method_4323();
        class_1011 copy = new class_1011(class_1011.class_1012.field_4997, width, height, false);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                copy.method_4305(x, y, source.method_4315(x, y));
            }
        }

        return copy;
    }

    /**
     * Src copies alpha exactly, which the restore snapshot needs so that transparent areas stay
     * transparent.
     */
    @Unique
    private static BufferedImage customMinecraft$copyBufferedImage(BufferedImage source) {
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

    // Returns {left, top, width, height, delayMs, disposal}
    @Unique
    private static int[] customMinecraft$readGifFrameData(IIOMetadata metadata, int fallbackWidth, int fallbackHeight) {
        // Starts from defaults (offset 0,0, the decoded size, 100 ms, NONE), overwrites each one
        // found in the native metadata tree, and returns all defaults if parsing throws.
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

            Node gce = customMinecraft$findMetadataNode(root, "GraphicControlExtension");
            if (gce != null) {
                NamedNodeMap attributes = gce.getAttributes();
                if (attributes != null) {
                    Node delayTime = attributes.getNamedItem("delayTime");
                    if (delayTime != null) {
                        // GIF delays are in hundredths of a second. For example, 5 gives 50 ms,
                        // and 0 or 1 give 0 or 10, which are both raised to the 20 ms floor.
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

            Node descriptor = customMinecraft$findMetadataNode(root, "ImageDescriptor");
            if (descriptor != null) {
                NamedNodeMap attributes = descriptor.getAttributes();
                if (attributes != null) {
                    left = customMinecraft$readIntAttribute(attributes, "imageLeftPosition", left);
                    top = customMinecraft$readIntAttribute(attributes, "imageTopPosition", top);
                    width = customMinecraft$readIntAttribute(attributes, "imageWidth", width);
                    height = customMinecraft$readIntAttribute(attributes, "imageHeight", height);
                }
            }
        } catch (Exception ignored) {
            // A malformed value, such as a non-numeric delayTime, discards everything read so far,
            // not just that field.
            return new int[]{0, 0, fallbackWidth, fallbackHeight, DEFAULT_GIF_FRAME_DELAY_MS, GIF_DISPOSAL_NONE};
        }

        // A zero or negative size from the descriptor falls back to the decoded size, which the
        // background disposal uses as its fill rectangle.
        if (width <= 0) {
            width = fallbackWidth;
        }
        if (height <= 0) {
            height = fallbackHeight;
        }

        return new int[]{left, top, width, height, delayMs, disposal};
    }

    /**
     * Returns the fallback when the attribute is missing or is not a valid integer.
     */
    @Unique
    private static int customMinecraft$readIntAttribute(NamedNodeMap attributes, String name, int fallback) {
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
     * Searches depth-first in document order, checking the node itself first, and returns the
     * first node whose name matches.
     */
    @Unique
    private static Node customMinecraft$findMetadataNode(Node node, String nodeName) {
        if (node == null) {
            return null;
        }

        if (nodeName.equals(node.getNodeName())) {
            return node;
        }

        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            Node found = customMinecraft$findMetadataNode(child, nodeName);
            if (found != null) {
                return found;
            }
        }

        return null;
    }

    /**
     * Checks the suffix without regard to case, so "BG.PNG" passes.
     */
    @Unique
    private static boolean customMinecraft$isAllowedBackgroundImage(String path) {
        String normalized = path.toLowerCase(Locale.ROOT);
        return normalized.endsWith(".png")
            || normalized.endsWith(".jpg")
            || normalized.endsWith(".jpeg")
            || normalized.endsWith(".gif");
    }

    /**
     * Turns the configured text into a usable file path. A name with a supported extension is kept
     * as it is, and a name without any dot is resolved against files on disk. Anything unresolved
     * is returned trimmed, and the extension check will then reject it.
     */
    @Unique
    private static String customMinecraft$normalizeBackgroundPath(String path) {
        if (path == null) {
            return "";
        }

        String trimmed = customMinecraft$stripWrappingQuotes(path.trim());
        if (trimmed.isEmpty()) {
            return trimmed;
        }

        // The file system is not checked here, so a path with a supported extension is passed on
        // even if the file does not exist.
        if (customMinecraft$isAllowedBackgroundImage(trimmed)) {
            return trimmed;
        }

        Path basePath = Paths.get(trimmed);
        String fileName = basePath.getFileName() == null ? "" : basePath.getFileName().toString();

        // A name with some other extension, such as "bg.webp", is returned unchanged and later
        // rejected by the extension check.
        if (fileName.contains(".")) {
            return trimmed;
        }

        // Exact matches are tried in this order, so with both "sunset.png" and "sunset.gif"
        // present, "sunset" resolves to the PNG.
        String[] suffixes = {".png", ".jpg", ".jpeg", ".gif"};
        for (String suffix : suffixes) {
            Path candidate = Paths.get(trimmed + suffix);
            if (Files.exists(candidate) && Files.isRegularFile(candidate)) {
                return candidate.toString();
            }
        }

        // Fall back to the shortest image in the parent directory whose name starts with the given name
        Path parent = basePath.getParent();
        // A bare name such as "sunset" has no parent, so this fallback applies only when a
        // directory is given.
        if (parent != null && Files.isDirectory(parent)) {
            String lowerPrefix = fileName.toLowerCase(Locale.ROOT);
            List<Path> prefixMatches = new ArrayList<>();

            try (Stream<Path> stream = Files.list(parent)) {
                stream.forEach(entry -> {
                    String candidateName = entry.getFileName() == null ? "" : entry.getFileName().toString();
                    String lowerName = candidateName.toLowerCase(Locale.ROOT);

                    if (!Files.isRegularFile(entry)) {
                        return;
                    }

                    if (!lowerName.startsWith(lowerPrefix)) {
                        return;
                    }

                    if (lowerName.endsWith(".png") || lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg") || lowerName.endsWith(".gif")) {
                        prefixMatches.add(entry);
                    }
                });
            } catch (Exception ignored) {
            }

            if (!prefixMatches.isEmpty()) {
                // The shortest name wins. For example, "sunset_2.gif" (12 characters) is chosen
                // over "sunset_night.png" (16). Names of equal length keep the order in which the
                // directory listing returned them.
                prefixMatches.sort(Comparator.comparingInt(p -> p.getFileName().toString().length()));
                return prefixMatches.get(0).toString();
            }
        }

        return trimmed;
    }

    /**
     * Removes one pair of surrounding double quotes and trims inside them. For example, "\" a.png
     * \"" gives "a.png", while a single quote character is left unchanged.
     */
    @Unique
    private static String customMinecraft$stripWrappingQuotes(String value) {
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1).trim();
        }
        return value;
    }
}
