// Stand-in for the game's texture manager (class_1060): registers textures under new ids and
// destroys them, and counts the ones it holds.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
	private final Map<class_2960, class_1043> textures = new HashMap<>();
	private int registered;

	public class_2960 method_4617(String prefix, class_1043 texture) {
		class_2960 id = new class_2960("minecraft", "dynamic/" + prefix + "_" + (++registered));
		textures.put(id, texture);
		return id;
	}

	public void method_4615(class_2960 id) {
		class_1043 texture = textures.remove(id);
		if (texture != null) {
			texture.close();
		}
	}

	public class_1043 get(class_2960 id) {
		return textures.get(id);
	}

	public int count() {
		return textures.size();
	}
}
