// Stand-in for the game's logo drawer (class_8020): draws the logo texture centred near the top.
package net.minecraft;

public class class_8020 {
	private static final class_2960 LOGO = new class_2960("minecraft", "logo");

	public void method_48209(class_332 context, int screenWidth, float alpha) {
		context.method_25290(LOGO, screenWidth / 2 - 128, 30, 0.0F, 0.0F, 256, 44, 256, 44);
	}
}
