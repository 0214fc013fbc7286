// Stand-in for the game's splash text (class_8519): draws its text beside the logo.
package net.minecraft;

public class class_8519 {
	private final String text;

	public class_8519(String text) {
		this.text = text;
	}

	public void render(class_332 context, int screenWidth, class_327 renderer) {
		context.method_25300(renderer, text, screenWidth / 2 + 90, 70, 0xFFFF00);
	}
}
