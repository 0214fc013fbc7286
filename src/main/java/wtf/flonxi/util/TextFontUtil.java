/*
 * Prefixes text with the formatting code for a ModConfig.TextFont, cycles through the enum and
 * makes display labels; null text counts as empty and a null font as DEFAULT.
 */
package wtf.flonxi.util;

import wtf.flonxi.config.ModConfig;

public final class TextFontUtil {
    private TextFontUtil() {
    }

    public static String apply(String text, ModConfig.TextFont font) {
        String safe = text == null ? "" : text;
        ModConfig.TextFont value = font == null ? ModConfig.TextFont.DEFAULT : font;
        return switch (value) {
            case BOLD -> "§l" + safe;
            case ITALIC -> "§o" + safe;
            case BOLD_ITALIC -> "§l§o" + safe;
            default -> safe;
        };
    }

    public static ModConfig.TextFont next(ModConfig.TextFont current) {
        ModConfig.TextFont[] values = ModConfig.TextFont.values();
        // Wraps from the last value to the first; null starts at index 0, so it yields the second
        // value.
        int index = current == null ? 0 : current.ordinal();
        int next = (index + 1) % values.length;
        return values[next];
    }

    public static String label(ModConfig.TextFont font) {
        if (font == null) {
            return "DEFAULT";
        }
        // BOLD_ITALIC, for example, becomes "BOLD ITALIC".
        return font.name().replace('_', ' ');
    }
}
