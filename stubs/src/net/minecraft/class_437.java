// Stand-in for the game's screen (class_437): keeps its children and hands clicks, releases,
// drags, wheel and keys to them; a click focuses the child it lands on, Escape closes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
	protected final class_2561 field_22785;
	protected class_310 field_22787;
	protected class_327 field_22793;
	public int field_22789;
	public int field_22790;
	private final List<class_339> children = new ArrayList<>();
	private class_339 focused;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	public final void init(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.field_1772;
		this.field_22789 = width;
		this.field_22790 = height;
		method_41843();
	}

	protected void method_25426() {
	}

	protected void method_41843() {
		method_37067();
		method_25426();
	}

	protected <T extends class_339> T method_37063(T widget) {
		children.add(widget);
		return widget;
	}

	protected void method_37067() {
		children.clear();
		focused = null;
	}

	public List<class_339> children() {
		return children;
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_339 child : new ArrayList<>(children)) {
			child.method_25394(context, mouseX, mouseY, delta);
		}
	}

	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
	}

	public boolean method_25402(double mouseX, double mouseY, int button) {
		for (class_339 child : new ArrayList<>(children)) {
			if (child.method_25402(mouseX, mouseY, button)) {
				setFocused(child);
				return true;
			}
		}
		setFocused(null);
		return false;
	}

	private void setFocused(class_339 child) {
		if (focused != null && focused != child) {
			focused.method_25365(false);
		}
		focused = child;
		if (child != null) {
			child.method_25365(true);
		}
	}

	public boolean method_25406(double mouseX, double mouseY, int button) {
		return focused != null && focused.method_25406(mouseX, mouseY, button);
	}

	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		return focused != null && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
	}

	/**
	 * Always false here; the game's screen hands the wheel to the child under the pointer.
	 */
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return false;
	}

	public boolean method_25400(char chr, int modifiers) {
		return focused != null && focused.method_25400(chr, modifiers);
	}

	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
			method_25419();
			return true;
		}
		// Only Escape is handled by the screen here; the game's screen also moves focus with Tab
		// and the arrow keys.
		return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
	}

	public boolean method_25422() {
		return true;
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}
}
