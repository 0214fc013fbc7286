// Stand-in for the game's options screen (class_429).
package net.minecraft;

public class class_429 extends StandInChildScreen {
	public class_429(class_437 parent, class_315 options) {
		super("Options", parent);
	}
}
