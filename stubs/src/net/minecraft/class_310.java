// Stand-in for the game's client (class_310): owns the window, the texture manager, the current
// screen, the world and player while in a world, and the tasks handed to execute, which run on
// the client's thread between commands.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
	private static class_310 instance;
	public final class_327 field_1772 = new class_327();
	public final class_315 field_1690 = new class_315();
	public class_638 field_1687;
	public class_746 field_1724;
	private final class_1041 window;
	private final class_1060 textureManager = new class_1060();
	private final class_329 hud = new class_329();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private class_437 screen;
	private boolean running = true;

	public class_310(int width, int height) {
		instance = this;
		this.window = new class_1041(width, height);
		window.method_24286("Minecraft");
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_1041 method_22683() {
		return window;
	}

	public class_1060 method_1531() {
		return textureManager;
	}

	public class_329 getHud() {
		return hud;
	}

	public class_437 getScreen() {
		return screen;
	}

	public void method_1507(class_437 screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, window.method_4486(), window.method_4502());
		}
	}

	public void method_1592() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void runTasks() {
		Runnable task;
		while ((task = tasks.poll()) != null) {
			task.run();
		}
	}
}
