// The stand-in client's start, in place of the game's loader: reads fabric.mod.json from the class
// path, boots Mixin with the mod's mixin config, loads the game through a class loader that
// applies the mixins, and plays the typed commands, from standard input or from a list in-process.
package stub.launch;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
	public static final int DEFAULT_WIDTH = 960;
	public static final int DEFAULT_HEIGHT = 540;
	private static IMixinTransformer transformer;

	private Launcher() {
	}

	/**
	 * Options: --size WIDTHxHEIGHT, the window's scaled size.
	 */
	public static void main(String[] args) throws Exception {
		int width = DEFAULT_WIDTH;
		int height = DEFAULT_HEIGHT;
		if (args.length == 2 && args[0].equals("--size")) {
			String[] size = args[1].split("x");
			width = Integer.parseInt(size[0]);
			height = Integer.parseInt(size[1]);
		}
		run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out, width, height);
	}

	/**
	 * Runs the client in-process in a fresh class loader and hands back what it printed, log
	 * lines included.
	 */
	public static List<String> run(int width, int height, List<String> commands) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
		PrintStream err = System.err;
		System.setErr(out);
		try {
			run(new BufferedReader(new StringReader(String.join("\n", commands))), out, width, height);
		} catch (Exception e) {
			throw new IllegalStateException(bytes.toString(StandardCharsets.UTF_8), e);
		} finally {
			System.setErr(err);
		}
		return List.of(bytes.toString(StandardCharsets.UTF_8).split("\n"));
	}

	public static List<String> run(List<String> commands) {
		return run(DEFAULT_WIDTH, DEFAULT_HEIGHT, commands);
	}

	private static void run(BufferedReader commands, PrintStream out, int width, int height) throws Exception {
		JsonObject mod;
		// Only the first fabric.mod.json the class path yields is read, whereas Fabric's loader
		// collects every mod it finds.
		try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
			if (in == null) {
				throw new IllegalStateException("no fabric.mod.json on the class path");
			}
			mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		bootMixin(strings(mod.getAsJsonArray("mixins")));
		GameClassLoader loader = new GameClassLoader(Launcher.class.getClassLoader(), transformer);
		MixinService.gameLoader = loader;
		Method game = loader.loadClass("stub.game.Game").getMethod("run", List.class, List.class, int.class, int.class,
			BufferedReader.class, PrintStream.class);
		try {
			game.invoke(null, strings(entrypoints.getAsJsonArray("main")), strings(entrypoints.getAsJsonArray("client")),
				width, height, commands, out);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception cause ? cause : e;
		}
	}

	/**
	 * Each element must be a plain string here; Fabric's loader also accepts objects for
	 * entrypoints and mixin configs.
	 */
	private static List<String> strings(JsonArray array) {
		List<String> values = new ArrayList<>();
		if (array != null) {
			array.forEach(element -> values.add(element.getAsString()));
		}
		return values;
	}

	private static synchronized void bootMixin(List<String> configs) throws ReflectiveOperationException {
		if (transformer != null) {
			return;
		}
		MixinBootstrap.init();
		configs.forEach(Mixins::addConfiguration);
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		transformer = MixinService.transformerFactory.createTransformer();
	}
}
