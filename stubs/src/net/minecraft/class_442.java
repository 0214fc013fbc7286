// Stand-in for the game's title screen (class_442): builds the game's own buttons, and draws the
// panorama, the logo and, when set, the splash text before its buttons.
package net.minecraft;

public class class_442 extends class_437 {
	private static final class_2960 PANORAMA = new class_2960("minecraft", "panorama");
	private class_8519 field_2586;
	private final class_8020 logoDrawer = new class_8020();

	public class_442() {
		super(class_2561.method_43470("Title Screen"));
	}

	@Override
	protected void method_25426() {
		if (field_2586 == null) {
			// A fixed splash text; the game picks its splash from a list of many.
			field_2586 = new class_8519("Splash!");
		}
		int x = field_22789 / 2 - 100;
		int y = field_22790 / 4 + 48;
		addButton("Singleplayer", x, y, 200, button -> field_22787.method_1507(new class_526(this)));
		addButton("Multiplayer", x, y + 24, 200, button -> field_22787.method_1507(new class_500(this)));
		addButton("Minecraft Realms", x, y + 48, 200, button -> field_22787.method_1507(new class_4325(this)));
		addButton("Options...", x, y + 84, 98, button -> field_22787.method_1507(new class_429(this, field_22787.field_1690)));
		addButton("Quit Game", x + 102, y + 84, 98, button -> field_22787.method_1592());
	}

	private void addButton(String label, int x, int y, int width, class_4185.class_4241 onPress) {
		method_37063(class_4185.method_46430(class_2561.method_43470(label), onPress).method_46434(x, y, width, 20).method_46431());
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		method_57728(context, delta);
		logoDrawer.method_48209(context, field_22789, 1.0F);
		if (field_2586 != null) {
			field_2586.render(context, field_22789, field_22793);
		}
		super.method_25394(context, mouseX, mouseY, delta);
	}

	protected void method_57728(class_332 context, float delta) {
		context.method_25290(PANORAMA, 0, 0, 0.0F, 0.0F, field_22789, field_22790, field_22789, field_22790);
	}

	@Override
	public boolean method_25422() {
		return false;
	}
}
