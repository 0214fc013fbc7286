// Stand-in for the game's in-game HUD (class_329): the stand-in client draws it each frame while
// in a world; it draws nothing of its own.
package net.minecraft;

public class class_329 {
	public void method_1753(class_332 context, class_9779 tickCounter) {
	}
}
