// Stand-in for the game's utilities (class_156): the operating system "opens" a URL by printing
// it, in place of starting a browser.
package net.minecraft;

import java.net.URI;

import stub.game.Out;

public final class class_156 {
	private static final class_158 OPERATING_SYSTEM = new class_158();

	private class_156() {
	}

	public static class_158 method_668() {
		return OPERATING_SYSTEM;
	}

	public static final class class_158 {
		public void method_673(URI uri) {
			Out.println("open " + uri);
		}
	}
}
