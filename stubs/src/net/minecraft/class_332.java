// Stand-in for the game's drawing context (class_332): records what is drawn, one line a call,
// instead of rendering; a registered texture is shown with its image's size and top-left pixel.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
	private final class_310 client;
	private final List<String> drawn = new ArrayList<>();

	public class_332(class_310 client) {
		this.client = client;
	}

	public List<String> drawn() {
		return drawn;
	}

	public int method_51421() {
		return client.method_22683().method_4486();
	}

	public int method_51443() {
		return client.method_22683().method_4502();
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		drawn.add(String.format("fill %d,%d %dx%d #%08x", x1, y1, x2 - x1, y2 - y1, color));
	}

	public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
		drawn.add(String.format("text \"%s\" %d,%d #%06x%s", text, x, y, color & 0xFFFFFF, shadow ? " shadow" : ""));
		return x + renderer.method_1727(text);
	}

	public int method_25303(class_327 renderer, String text, int x, int y, int color) {
		return method_51433(renderer, text, x, y, color, true);
	}

	public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
		method_25303(renderer, text, centerX - renderer.method_1727(text) / 2, y, color);
	}

	public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
		method_25300(renderer, text.getString(), centerX, y, color);
	}

	public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		method_25293(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
	}

	/**
	 * Only records the call and ignores u, v, the region size and the texture size; the game's
	 * drawing context instead draws that region of the texture stretched into width × height.
	 */
	public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
		class_1043 registered = client.method_1531().get(texture);
		class_1011 pixels = registered == null ? null : registered.getImage();
		String image = pixels == null ? ""
			: String.format(" image=%dx%d corner=#%08x", pixels.method_4307(), pixels.method_4323(), pixels.method_4315(0, 0));
		drawn.add(String.format("texture %s %d,%d %dx%d%s", texture, x, y, width, height, image));
	}
}
