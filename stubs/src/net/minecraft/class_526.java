// Stand-in for the game's world-selection screen (class_526).
package net.minecraft;

public class class_526 extends StandInChildScreen {
	public class_526(class_437 parent) {
		super("Select World", parent);
	}
}
