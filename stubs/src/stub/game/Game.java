// Part of the stand-in client, loaded with the game through the mixin-applying class loader: runs
// the entrypoints, starts the client as the game does, then plays the typed commands.
package stub.game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_425;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.JNI;
import org.lwjgl.system.Library;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.system.SharedLibrary;

public final class Game {
	private static final Map<String, Integer> KEYS = Map.of(
		"escape", GLFW.GLFW_KEY_ESCAPE, "enter", GLFW.GLFW_KEY_ENTER, "backspace", GLFW.GLFW_KEY_BACKSPACE);
	private final class_310 client;
	private final class_9779 tickCounter = new class_9779() {
	};

	private Game(class_310 client) {
		this.client = client;
	}

	/**
	 * Called by the launcher through reflection, since this class lives in the game's class loader.
	 */
	public static void run(List<String> mainEntrypoints, List<String> clientEntrypoints, int width, int height,
			BufferedReader commands, PrintStream out) throws Exception {
		Out.use(out);
		for (String name : mainEntrypoints) {
			((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
		}
		for (String name : clientEntrypoints) {
			((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
		}
		class_310 client = new class_310(width, height);
		try {
			ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
			class_332 loading = new class_332(client);
			new class_425().method_25394(loading, 0, 0, 0.0F);
			Out.println("loading");
			loading.drawn().forEach(Out::println);
			client.method_1507(new class_442());
			new Game(client).play(commands);
		} finally {
			client.method_22683().close();
		}
	}

	private void play(BufferedReader commands) throws IOException, InterruptedException {
		String line;
		while (client.isRunning() && (line = commands.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			Out.println("> " + line);
			int space = line.indexOf(' ');
			String command = space < 0 ? line : line.substring(0, space);
			String argument = space < 0 ? "" : line.substring(space + 1);
			if (!perform(command, argument)) {
				break;
			}
			client.runTasks();
		}
		Out.println("stopped");
	}

	private boolean perform(String command, String argument) throws InterruptedException {
		class_437 screen = client.getScreen();
		String[] numbers = argument.split("\\s+");
		switch (command) {
			case "screen" -> draw();
			case "click" -> {
				double[] at = numbers.length == 2 && argument.matches("-?\\d+\\s+-?\\d+") ? parse(numbers) : centreOf(argument);
				if (at != null && screen != null) {
					screen.method_25402(at[0], at[1], 0);
					screen.method_25406(at[0], at[1], 0);
				}
			}
			case "drag" -> {
				double[] at = parse(numbers);
				if (screen != null) {
					screen.method_25402(at[0], at[1], 0);
					screen.method_25403(at[2], at[3], 0, at[2] - at[0], at[3] - at[1]);
					screen.method_25406(at[2], at[3], 0);
				}
			}
			case "scroll" -> {
				double[] at = parse(numbers);
				if (screen != null) {
					screen.method_25401(at[0], at[1], 0.0, at[2]);
				}
			}
			case "type" -> {
				for (char chr : argument.toCharArray()) {
					if (client.getScreen() != null) {
						client.getScreen().method_25400(chr, 0);
					}
				}
			}
			case "key" -> {
				Integer key = KEYS.get(argument.toLowerCase());
				if (key == null) {
					Out.println("unknown key: " + argument);
				} else if (screen != null) {
					screen.method_25404(key, 0, 0);
				}
			}
			case "pick" -> pick(argument);
			case "wait" -> Thread.sleep(Long.parseLong(argument));
			case "world" -> {
				// The world and player are set to bare objects and the screen closed at once,
				// where the game would load a world first.
				client.field_1687 = new class_638();
				client.field_1724 = new class_746();
				client.method_1507(null);
				client.method_22683().method_24286("Minecraft - Singleplayer");
			}
			case "leave" -> {
				client.field_1687 = null;
				client.field_1724 = null;
				client.method_1507(new class_442());
			}
			case "title" -> Out.println("title " + client.method_22683().getTitle());
			case "textures" -> Out.println("textures " + client.method_1531().count());
			case "quit" -> {
				return false;
			}
			default -> Out.println("unknown command: " + command);
		}
		return true;
	}

	private static double[] parse(String[] numbers) {
		double[] values = new double[numbers.length];
		for (int i = 0; i < numbers.length; i++) {
			values[i] = Double.parseDouble(numbers[i]);
		}
		return values;
	}

	private double[] centreOf(String label) {
		if (client.getScreen() != null) {
			for (class_339 widget : client.getScreen().children()) {
				if (widget.method_25369().getString().equals(label)) {
					return new double[] {widget.method_46426() + widget.getWidth() / 2, widget.method_46427() + widget.getHeight() / 2};
				}
			}
		}
		Out.println("no widget labelled " + label);
		return null;
	}

	/**
	 * One frame: the HUD while in a world, then the current screen, then its widgets.
	 */
	private void draw() {
		class_332 context = new class_332(client);
		class_437 screen = client.getScreen();
		if (client.field_1687 != null) {
			client.getHud().method_1753(context, tickCounter);
		}
		if (screen != null) {
			screen.method_25394(context, -1, -1, 0.0F);
		}
		Out.println("screen " + (screen == null ? "none" : screen.getClass().getSimpleName()));
		context.drawn().forEach(Out::println);
		if (screen != null) {
			for (class_339 widget : screen.children()) {
				String kind = widget instanceof class_342 field ? "field \"" + field.method_1882() + "\"" + (field.isEditable() ? "" : " readonly")
					: "button \"" + widget.method_25369().getString() + "\"";
				Out.println(String.format("%s %d,%d %dx%d%s%s", kind, widget.method_46426(), widget.method_46427(), widget.getWidth(),
					widget.getHeight(), widget.field_22763 ? "" : " inactive", widget.method_25370() ? " focused" : ""));
			}
		}
	}

	/**
	 * The stand-in zenity answers the file dialog with ZENITY_PICK, so the path goes into the
	 * process's own environment, where the dialog's child process finds it.
	 */
	private static void pick(String path) {
		SharedLibrary libc = Library.loadNative(Game.class, "stub", "libc.so.6");
		ByteBuffer name = MemoryUtil.memUTF8("ZENITY_PICK");
		if (path.isEmpty()) {
			JNI.invokePI(MemoryUtil.memAddress(name), libc.getFunctionAddress("unsetenv"));
		} else {
			ByteBuffer value = MemoryUtil.memUTF8(path);
			JNI.invokePPI(MemoryUtil.memAddress(name), MemoryUtil.memAddress(value), 1, libc.getFunctionAddress("setenv"));
			MemoryUtil.memFree(value);
		}
		MemoryUtil.memFree(name);
	}
}
