// Stand-in for the game's loading overlay (class_425): a dark backdrop and a full progress bar.
package net.minecraft;

public class class_425 {
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		int width = context.method_51421();
		int height = context.method_51443();
		context.method_25294(0, 0, width, height, 0xFFEF323D);
		context.method_25294(width / 4, height / 2 + 30, width * 3 / 4, height / 2 + 40, 0xFFFFFFFF);
	}
}
