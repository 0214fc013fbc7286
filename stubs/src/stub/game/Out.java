// Part of the stand-in client: where the game side prints what happened.
package stub.game;

import java.io.PrintStream;

public final class Out {
	private static PrintStream stream = System.out;

	private Out() {
	}

	static void use(PrintStream target) {
		stream = target;
	}

	public static void println(String line) {
		stream.println(line);
		stream.flush();
	}
}
