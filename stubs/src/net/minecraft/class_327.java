// Stand-in for the game's text renderer (class_327): every character is 6 wide and a line is 9
// high; formatting codes (a section sign and the character after it) take no room.
package net.minecraft;

public class class_327 {
	public final int field_1711 = 9;

	public int method_1727(String text) {
		return text == null ? 0 : 6 * text.replaceAll("§.?", "").length();
	}
}
