/*
 * Renders strings by painting them with an AWT font loaded from a file into a BufferedImage at
 * OVERSAMPLE times the requested size. The pixels are copied into a class_1011, registered as a
 * class_1043 under a generated class_2960, and drawn scaled down to the requested size. Fonts are
 * cached per trimmed path in FONT_CACHE, and built textures per parameter key in TEXT_CACHE, so
 * each distinct combination is rasterized and registered once. drawCentered measures first and
 * then calls draw. A false return from either means resolveFont produced no font, and the caller
 * must draw the text some other way.
 */
package wtf.flonxi.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import wtf.flonxi.config.ModConfig;

/**
 * Text renderer that paints label text with a user-chosen AWT font (loaded from disk) into a
 * dynamic Minecraft texture, with optional drop shadow.
 */
public final class CustomFontTextRenderer {
	/**
	 * Fonts are derived at sizePx times this value, so sizePx 12 paints at 24, and results are
	 * divided by it again for on-screen size.
	 */
	private static final int OVERSAMPLE = 2;
	/**
	 * Holds the font as first loaded, before deriveFont, so every size and style of one file
	 * shares one entry.
	 */
	private static final Map<String, Font> FONT_CACHE = new ConcurrentHashMap<>();
	private static final Map<String, TextTexture> TEXT_CACHE = new ConcurrentHashMap<>();

	private CustomFontTextRenderer() {
	}

	/**
	 * Returns the on-screen size by measuring with the oversampled font and dividing by
	 * OVERSAMPLE, rounding up with a minimum of 1. A string width of 101 gives ceil(50.5) = 51. It
	 * returns (0, 0) when no font resolves, and it ignores the shadow padding.
	 */
	public static Size measure(String text, String fontPath, int sizePx, ModConfig.TextFont style) {
		Font baseFont = resolveFont(fontPath, sizePx * OVERSAMPLE, style);
		if (baseFont == null) {
			return new Size(0, 0);
		}

		String value = text == null ? "" : text;
		BufferedImage tmp = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = tmp.createGraphics();
		try {
			g.setFont(baseFont);
			FontMetrics metrics = g.getFontMetrics();
			int width = Math.max(1, (int) Math.ceil(metrics.stringWidth(value) / (double) OVERSAMPLE));
			int height = Math.max(1, (int) Math.ceil((metrics.getAscent() + metrics.getDescent()) / (double) OVERSAMPLE));
			return new Size(width, height);
		} finally {
			g.dispose();
		}
	}

	public static boolean draw(
			class_332 context,
			String text,
			int x,
			int y,
			int color,
			boolean shadow,
			String fontPath,
			int sizePx,
			ModConfig.TextFont style
	) {
		String value = text == null ? "" : text;
		// The key holds every input that changes the pixels, so a different color or shadow flag
		// builds a separate texture. fontPath is not trimmed here, so " a.ttf" and "a.ttf" share a
		// font but not a texture.
		String key = "v2|" + fontPath + "|" + sizePx + "|" + style + "|" + color + "|" + shadow + "|" + value;

		TextTexture texture = TEXT_CACHE.get(key);
		// A failed build caches nothing, so the next call tries to load the font again.
		if (texture == null) {
			texture = buildTextTexture(value, color, shadow, fontPath, sizePx, style);
			if (texture == null) {
				return false;
			}
			TEXT_CACHE.put(key, texture);
		}

		// Samples the whole source image (u, v from 0 over sourceWidth by sourceHeight) into
		// drawWidth by drawHeight, which is the downscale by OVERSAMPLE.
		context.method_25293(
			texture.id,
			x,
			y,
			texture.drawWidth,
			texture.drawHeight,
			0.0F,
			0.0F,
			texture.sourceWidth,
			texture.sourceHeight,
			texture.sourceWidth,
			texture.sourceHeight
		);

		return true;
	}

	public static boolean drawCentered(
			class_332 context,
			String text,
			int centerX,
			int y,
			int color,
			boolean shadow,
			String fontPath,
			int sizePx,
			ModConfig.TextFont style
	) {
		Size size = measure(text, fontPath, sizePx, style);
		if (size.width <= 0) {
			return false;
		}

		// Integer halving: width 51 centered at 100 gives x = 75.
		int x = centerX - size.width / 2;
		return draw(context, text, x, y, color, shadow, fontPath, sizePx, style);
	}

	private static TextTexture buildTextTexture(String text, int color, boolean shadow, String fontPath, int sizePx, ModConfig.TextFont style) {
		Font baseFont = resolveFont(fontPath, sizePx * OVERSAMPLE, style);
		if (baseFont == null) {
			return null;
		}

		// A 1x1 image used only to obtain FontMetrics before the real image size is known.
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D probeG2 = probe.createGraphics();
		int textWidth;
		int textHeight;
		int baselineY;
		try {
			probeG2.setFont(baseFont);
			FontMetrics metrics = probeG2.getFontMetrics();
			textWidth = Math.max(1, metrics.stringWidth(text));
			textHeight = Math.max(1, metrics.getAscent() + metrics.getDescent());
			baselineY = metrics.getAscent();
		} finally {
			probeG2.dispose();
		}

		// The shadow copy is offset by (2, 2) oversampled pixels, one on-screen pixel, so the
		// image grows by 2 in each direction.
		int shadowOffset = shadow ? 2 : 0;
		int imageWidth = textWidth + shadowOffset;
		int imageHeight = textHeight + shadowOffset;

		BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		try {
			g2.setFont(baseFont);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

			if (shadow) {
				// The shadow is drawn first so that the text lands on top of it.
				g2.setColor(new Color(0, 0, 0, 180));
				g2.drawString(text, 2, baselineY + 2);
			}

			// Only the RGB bits of color are used, and alpha is forced to 255.
			int textR = (color >> 16) & 0xFF;
			int textG = (color >> 8) & 0xFF;
			int textB = color & 0xFF;
			g2.setColor(new Color(textR, textG, textB, 255));
			g2.drawString(text, 0, baselineY);
		} finally {
			g2.dispose();
		}

		// Each AWT ARGB pixel is rewritten in ABGR order by swapping red and blue before
		// method_4305; 0xFF112233 becomes 0xFF332211.
		class_1011 nativeImage = new class_1011(class_1011.class_1012.field_4997, imageWidth, imageHeight, false);
		for (int py = 0; py < imageHeight; py++) {
			for (int px = 0; px < imageWidth; px++) {
				int argb = image.getRGB(px, py);
				int a = (argb >> 24) & 0xFF;
				int r = (argb >> 16) & 0xFF;
				int g = (argb >> 8) & 0xFF;
				int b = argb & 0xFF;
				int abgr = (a << 24) | (b << 16) | (g << 8) | r;
				nativeImage.method_4305(px, py, abgr);
			}
		}

		class_1043 dynamicTexture = new class_1043(nativeImage);
		dynamicTexture.method_4527(true, true);
		class_2960 id = class_310.method_1551()
			.method_1531()
			.method_4617("customminecraft_fonttext_" + System.nanoTime(), dynamicTexture);

		// Rounds up the oversampled size: textWidth 101 gives 51, and with a shadow it gives
		// ceil(103 / 2) = 52.
		int drawWidth = Math.max(1, (int) Math.ceil(textWidth / (double) OVERSAMPLE));
		int drawHeight = Math.max(1, (int) Math.ceil(textHeight / (double) OVERSAMPLE));
		if (shadow) {
			drawWidth = Math.max(1, (int) Math.ceil((textWidth + 2) / (double) OVERSAMPLE));
			drawHeight = Math.max(1, (int) Math.ceil((textHeight + 2) / (double) OVERSAMPLE));
		}

		return new TextTexture(id, imageWidth, imageHeight, drawWidth, drawHeight);
	}

	private static Font resolveFont(String fontPath, int size, ModConfig.TextFont style) {
		String path = fontPath == null ? "" : fontPath.trim();
		if (path.isEmpty()) {
			return null;
		}

		Font baseFont = FONT_CACHE.get(path);
		if (baseFont == null) {
			// Each attempt opens a new stream because the first createFont consumes it. When both
			// TrueType and Type 1 fail, nothing is cached and the file is read again on the next
			// call.
			try (FileInputStream fis = new FileInputStream(new File(path))) {
				baseFont = Font.createFont(Font.TRUETYPE_FONT, fis);
				FONT_CACHE.put(path, baseFont);
			} catch (Exception ignored) {
				try (FileInputStream fis = new FileInputStream(new File(path))) {
					baseFont = Font.createFont(Font.TYPE1_FONT, fis);
					FONT_CACHE.put(path, baseFont);
				} catch (Exception ignoredToo) {
					return null;
				}
			}
		}

		int awtStyle = Font.PLAIN;
		// Null, DEFAULT and any other value map to Font.PLAIN.
		ModConfig.TextFont safeStyle = style == null ? ModConfig.TextFont.DEFAULT : style;
		if (safeStyle == ModConfig.TextFont.BOLD) {
			awtStyle = Font.BOLD;
		} else if (safeStyle == ModConfig.TextFont.ITALIC) {
			awtStyle = Font.ITALIC;
		} else if (safeStyle == ModConfig.TextFont.BOLD_ITALIC) {
			awtStyle = Font.BOLD | Font.ITALIC;
		}
		// The size is floored at 8, so sizePx 3 (oversampled to 6) is derived at 8.
		return baseFont.deriveFont(awtStyle, Math.max(8, size));
	}

	public record Size(int width, int height) {
	}

	/**
	 * The source sizes are image pixels including shadow padding; the draw sizes are the on-screen
	 * pixels.
	 */
	private record TextTexture(class_2960 id, int sourceWidth, int sourceHeight, int drawWidth, int drawHeight) {
	}
}
