/*
 * Copies one existing regular file into a per-category folder under BASE_DIR and returns the
 * copy's path string. It returns an empty string when the selection is blank, is not a regular
 * file, or the copy throws an IOException. The category and the file's base name are passed
 * through sanitizePart, and a millisecond timestamp is inserted before the lowercased extension.
 */
package wtf.flonxi.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/**
 * Copies user-selected assets into config/customminecraft/assets/{category}/.
 */
public final class AssetStorageUtil {
	/**
	 * A relative path, so it resolves against the process working directory.
	 */
	private static final Path BASE_DIR = Paths.get("config", "customminecraft", "assets");

	private AssetStorageUtil() {
	}

	public static String copyToConfigAssets(String selectedPath, String category) {
		if (selectedPath == null || selectedPath.trim().isEmpty()) {
			return "";
		}

		Path source = Paths.get(selectedPath.trim());
		if (!Files.exists(source) || !Files.isRegularFile(source)) {
			return "";
		}

		// A null category, or one such as ".." that sanitizes to nothing, ends up as "misc".
		String safeCategory = sanitizePart(category);
		if (safeCategory.isEmpty()) {
			safeCategory = "misc";
		}

		String sourceName = source.getFileName() == null ? "asset.bin" : source.getFileName().toString();
		String base = sourceName;
		String ext = "";

		// Requiring dot > 0 keeps a name like ".png" whole as the base; "Photo.JPG" splits into
		// base "Photo" and ext ".jpg".
		int dot = sourceName.lastIndexOf('.');
		if (dot > 0) {
			base = sourceName.substring(0, dot);
			ext = sourceName.substring(dot).toLowerCase(Locale.ROOT);
		}

		base = sanitizePart(base);
		if (base.isEmpty()) {
			base = "asset";
		}

		try {
			Path targetDir = BASE_DIR.resolve(safeCategory);
			Files.createDirectories(targetDir);

			// For example "my pic.PNG" becomes "my_pic_<millis>.png"; REPLACE_EXISTING overwrites
			// a file that already has the same name.
			String stamped = base + "_" + System.currentTimeMillis() + ext;
			Path target = targetDir.resolve(stamped);
			Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
			return target.toString();
		} catch (IOException ignored) {
			return "";
		}
	}

	private static String sanitizePart(String input) {
		if (input == null) {
			return "";
		}

		// Each character outside letters, digits, dot, underscore and hyphen becomes "_", so "a b"
		// gives "a_b". Leading dots are then stripped, so "..x" gives "x" and ".." gives "".
		String sanitized = input.replaceAll("[^A-Za-z0-9._-]", "_").trim();
		while (sanitized.startsWith(".")) {
			sanitized = sanitized.substring(1);
		}
		return sanitized;
	}
}
