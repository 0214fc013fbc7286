// Stand-in for the game's Realms screen (class_4325).
package net.minecraft;

public class class_4325 extends StandInChildScreen {
	public class_4325(class_437 parent) {
		super("Minecraft Realms", parent);
	}
}
