// Stand-in for the game's text field (class_342): keeps its text, cursor, focus, maximum length
// and editable flag, and takes typed characters and backspace while focused.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
	private final class_327 renderer;
	private String text = "";
	private int maxLength = 32;
	private int cursor;
	private boolean editable = true;
	private class_2561 placeholder;

	public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height, message);
		this.renderer = renderer;
	}

	public void method_1880(int maxLength) {
		this.maxLength = maxLength;
		if (text.length() > maxLength) {
			method_1852(text);
		}
	}

	public void method_1852(String text) {
		this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
		this.cursor = this.text.length();
	}

	public String method_1882() {
		return text;
	}

	public void method_47404(class_2561 placeholder) {
		this.placeholder = placeholder;
	}

	public void method_1875(int cursor) {
		this.cursor = Math.max(0, Math.min(cursor, text.length()));
	}

	public int method_1881() {
		return cursor;
	}

	public void method_1888(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		if (!method_25370() || !editable) {
			return false;
		}
		if (text.length() < maxLength) {
			text = text.substring(0, cursor) + chr + text.substring(cursor);
			cursor++;
		}
		return true;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Only backspace is handled; the game's field also handles arrows, Delete, Home, End and
		// clipboard shortcuts.
		if (!method_25370() || keyCode != GLFW.GLFW_KEY_BACKSPACE) {
			return false;
		}
		if (editable && cursor > 0) {
			text = text.substring(0, cursor - 1) + text.substring(cursor);
			cursor--;
		}
		return true;
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		int x = method_46426();
		int y = method_46427();
		context.method_25294(x, y, x + field_22758, y + field_22759, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
		boolean showPlaceholder = text.isEmpty() && placeholder != null && !method_25370();
		context.method_25303(renderer, showPlaceholder ? placeholder.getString() : text, x + 4, y + (field_22759 - 8) / 2,
			showPlaceholder ? 0x707070 : (editable ? 0xE0E0E0 : 0x707070));
	}
}
