/*
 * Draws a text label over the superclass's own method_48579 output. The label goes first through
 * CustomFontTextRenderer.drawCentered with the stored font file, pixel size and style. When that
 * returns false, it falls back to context.method_25300 with the client's field_1772, at the same
 * horizontal center. Null text and a null font path are stored as empty strings, and an empty path
 * always makes the custom draw fail, so the fallback runs.
 */
package wtf.flonxi.screen.widget;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

import wtf.flonxi.config.ModConfig;
import wtf.flonxi.util.CustomFontTextRenderer;

/**
 * Button that draws its label with a custom font file via {@link wtf.flonxi.util.CustomFontTextRenderer}.
 * Falls back to standard Minecraft rendering if the font fails to load.
 */
public class FontMenuButton extends class_4185 {

	private final String rawText;
	private final int color;
	private final boolean shadow;
	private final String fontPath;
	private final ModConfig.TextFont style;
	private final int sizePx;

	public FontMenuButton(
			int x,
			int y,
			int width,
			int height,
			String text,
			class_4185.class_4241 onPress,
			int color,
			boolean shadow,
			String fontPath,
			ModConfig.TextFont style,
			int sizePx
	) {
		// The superclass gets class_2561.method_43473() as its message, while the visible label is
		// kept in rawText and painted in method_48579.
		super(x, y, width, height, class_2561.method_43473(), onPress, field_40754);
		this.rawText = text == null ? "" : text;
		this.color = color;
		this.shadow = shadow;
		this.fontPath = fontPath == null ? "" : fontPath;
		this.style = style;
		this.sizePx = sizePx;
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_48579(context, mouseX, mouseY, delta);

		// Centers a sizePx-tall line in the widget height, with at least 1 pixel of top margin:
		// height 20 with sizePx 12 gives y+4, while sizePx 24 gives max(1, -2) = 1.
		int textY = this.method_46427() + Math.max(1, (this.field_22759 - this.sizePx) / 2);
		boolean drawn = CustomFontTextRenderer.drawCentered(
			context,
			rawText,
			this.method_46426() + this.field_22758 / 2,
			textY,
			color,
			shadow,
			fontPath,
			sizePx,
			style
		);
		// A false result means no font could be resolved from fontPath, so the label is drawn with
		// the fixed 8-pixel offset instead.
		if (!drawn) {
			context.method_25300(
				class_310.method_1551().field_1772,
				rawText,
				this.method_46426() + this.field_22758 / 2,
				this.method_46427() + (this.field_22759 - 8) / 2,
				color
			);
		}
	}
}
