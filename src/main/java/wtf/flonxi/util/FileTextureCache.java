package wtf.flonxi.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import wtf.flonxi.CustomMinecraft;

/**
 * Keeps one texture per image file path, so several image buttons on one screen each keep their
 * own picture instead of decoding and registering it every frame. A path that fails to load is
 * not remembered and is tried again on the next draw.
 */
public final class FileTextureCache {
    private static final Map<String, CachedTexture> TEXTURES = new HashMap<>();

    private FileTextureCache() {
    }

    /**
     * Stretches the whole image into width × height. Returns false when nothing was drawn (blank
     * path, missing or undecodable file), so callers can fall back.
     */
    public static boolean drawScaled(class_332 context, String path, int x, int y, int width, int height) {
        String key = path == null ? "" : path.trim();
        if (key.isEmpty()) {
            return false;
        }
        CachedTexture texture = TEXTURES.get(key);
        if (texture == null) {
            texture = load(key);
            if (texture == null) {
                return false;
            }
            TEXTURES.put(key, texture);
        }
        context.method_25293(texture.id(), x, y, width, height, 0.0f, 0.0f, texture.width(), texture.height(), texture.width(), texture.height());
        return true;
    }

    private static CachedTexture load(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(file);
            if (image == null) {
                return null;
            }
            class_1011 nativeImage = HudImageTextureCache.toNativeImage(image);
            class_2960 id = class_310.method_1551().method_1531().method_4617("customminecraft_buttonimg", new class_1043(nativeImage));
            return new CachedTexture(id, image.getWidth(), image.getHeight());
        } catch (Exception e) {
            CustomMinecraft.LOGGER.warn("Failed to load button image from '{}'", path, e);
            return null;
        }
    }

    private record CachedTexture(class_2960 id, int width, int height) {
    }
}
