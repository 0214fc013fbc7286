// Stand-in for the game's native image (class_1011): keeps its pixels in an int array.
package net.minecraft;

public class class_1011 implements AutoCloseable {
	private final int width;
	private final int height;
	private int[] pixels;

	public class_1011(class_1012 format, int width, int height, boolean useStb) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	public int method_4307() {
		return width;
	}

	public int method_4323() {
		return height;
	}

	public void method_4305(int x, int y, int color) {
		pixels[y * width + x] = color;
	}

	public int method_4315(int x, int y) {
		return pixels[y * width + x];
	}

	@Override
	public void close() {
		pixels = null;
	}

	public enum class_1012 {
		field_4997
	}
}
