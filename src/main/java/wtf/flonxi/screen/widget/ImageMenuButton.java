package wtf.flonxi.screen.widget;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;

import wtf.flonxi.util.FileTextureCache;

/**
 * Button that renders an image instead of the default vanilla button sprites.
 * If the image fails to load, it falls back to the standard vanilla button.
 */
public class ImageMenuButton extends class_4185 {

	private final String imagePath;

	public ImageMenuButton(
			int x,
			int y,
			int width,
			int height,
			class_2561 message,
			class_4185.class_4241 onPress,
			String imagePath
	) {
		super(x, y, width, height, message, onPress, field_40754);
		// Null becomes "" so an unset path just fails to draw and falls back.
		this.imagePath = imagePath == null ? "" : imagePath;
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		boolean drawn = FileTextureCache.drawScaled(context, imagePath, this.method_46426(), this.method_46427(), this.field_22758, this.field_22759);
		// Without the image, the widget renders as the inherited button, and the outline below is
		// skipped.
		if (!drawn) {
			super.method_48579(context, mouseX, mouseY, delta);
			return;
		}

		// Fills one pixel beyond each edge over the image. The 0x80 alpha byte leaves it about
		// half transparent.
		if (this.method_25367()) {
			context.method_25294(this.method_46426() - 1, this.method_46427() - 1, this.method_46426() + this.field_22758 + 1, this.method_46427() + this.field_22759 + 1, 0x80FFD25A);
		}
	}
}
