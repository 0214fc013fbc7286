// Stand-in for the game's multiplayer screen (class_500).
package net.minecraft;

public class class_500 extends StandInChildScreen {
	public class_500(class_437 parent) {
		super("Play Multiplayer", parent);
	}
}
