// Part of the stand-in client: loads the game, its loader's API, the mod and the game side of the
// client from the launcher's class path, handing each class's bytes to Mixin's transformer; the
// JDK and the libraries stay with the launcher's loader.
package stub.launch;

import java.io.IOException;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends ClassLoader {
	private static final String[] SHARED = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.w3c.", "org.xml.",
		"org.spongepowered.", "org.objectweb.", "org.lwjgl.", "org.slf4j.", "com.google.", "org.junit.", "stub.launch."};
	private final IMixinTransformer transformer;

	GameClassLoader(ClassLoader parent, IMixinTransformer transformer) {
		super("game", parent);
		this.transformer = transformer;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		for (String prefix : SHARED) {
			if (name.startsWith(prefix)) {
				return super.loadClass(name, resolve);
			}
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null) {
				byte[] bytes;
				try {
					bytes = MixinService.readClass(name);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
				if (bytes == null) {
					return super.loadClass(name, resolve);
				}
				bytes = transformer.transformClassBytes(name, name, bytes);
				loaded = defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) {
				resolveClass(loaded);
			}
			return loaded;
		}
	}
}
