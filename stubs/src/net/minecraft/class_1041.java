// Stand-in for the game's window (class_1041): a real, hidden GLFW window with no client API, so
// its handle is real and titles are really set; the scaled size is fixed at creation.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public final class class_1041 implements AutoCloseable {
	private final long field_5187;
	private final int scaledWidth;
	private final int scaledHeight;

	public class_1041(int scaledWidth, int scaledHeight) {
		if (!GLFW.glfwInit()) {
			throw new IllegalStateException("GLFW could not start: is there a display?");
		}
		GLFW.glfwDefaultWindowHints();
		GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
		GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
		this.field_5187 = GLFW.glfwCreateWindow(scaledWidth, scaledHeight, "", 0L, 0L);
		if (field_5187 == 0L) {
			throw new IllegalStateException("GLFW could not create a window");
		}
		this.scaledWidth = scaledWidth;
		this.scaledHeight = scaledHeight;
	}

	public void method_24286(String title) {
		GLFW.glfwSetWindowTitle(field_5187, title);
	}

	public String getTitle() {
		return GLFW.glfwGetWindowTitle(field_5187);
	}

	public int method_4486() {
		return scaledWidth;
	}

	public int method_4502() {
		return scaledHeight;
	}

	@Override
	public void close() {
		GLFW.glfwDestroyWindow(field_5187);
		GLFW.glfwTerminate();
	}
}
