// Stand-in helper, not a game class: the screens that the title screen opens (world selection,
// multiplayer, Realms, options) draw their title, and Escape returns to the screen that opened
// them.
package net.minecraft;

public abstract class StandInChildScreen extends class_437 {
	private final class_437 parent;

	protected StandInChildScreen(String title, class_437 parent) {
		super(class_2561.method_43470(title));
		this.parent = parent;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		method_25420(context, mouseX, mouseY, delta);
		context.method_27534(field_22793, field_22785, field_22789 / 2, 20, 0xFFFFFF);
		super.method_25394(context, mouseX, mouseY, delta);
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(parent);
	}
}
