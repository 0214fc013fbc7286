// Stand-in for the game's clickable widget (class_339): position, size, label, active, focus.
package net.minecraft;

public abstract class class_339 {
	private int x;
	private int y;
	protected int field_22758;
	protected int field_22759;
	public boolean field_22763 = true;
	protected boolean hovered;
	private boolean focused;
	private class_2561 message;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.field_22758 = width;
		this.field_22759 = height;
		this.message = message;
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		hovered = isMouseOver(mouseX, mouseY);
		method_48579(context, mouseX, mouseY, delta);
	}

	protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

	public boolean isMouseOver(double mouseX, double mouseY) {
		return mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
	}

	/**
	 * The game's widget also requires visibility and plays a click sound here; this does neither.
	 */
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (field_22763 && button == 0 && isMouseOver(mouseX, mouseY)) {
			onClick(mouseX, mouseY);
			return true;
		}
		return false;
	}

	protected void onClick(double mouseX, double mouseY) {
	}

	/**
	 * Always false, whereas the game's widget returns true for button 0 after its release handler.
	 */
	public boolean method_25406(double mouseX, double mouseY, int button) {
		return false;
	}

	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		return false;
	}

	public boolean method_25400(char chr, int modifiers) {
		return false;
	}

	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		return false;
	}

	public boolean method_25367() {
		return hovered;
	}

	public void method_25365(boolean focused) {
		this.focused = focused;
	}

	public boolean method_25370() {
		return focused;
	}

	public int method_46426() {
		return x;
	}

	public int method_46427() {
		return y;
	}

	public int getWidth() {
		return field_22758;
	}

	public int getHeight() {
		return field_22759;
	}

	public class_2561 method_25369() {
		return message;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}
}
