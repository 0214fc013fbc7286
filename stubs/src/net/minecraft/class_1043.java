// Stand-in for the game's texture backed by a native image (class_1043); nothing is uploaded.
package net.minecraft;

public class class_1043 implements AutoCloseable {
	private final class_1011 image;

	public class_1043(class_1011 image) {
		this.image = image;
	}

	public class_1011 getImage() {
		return image;
	}

	public void method_4527(boolean blur, boolean mipmap) {
	}

	@Override
	public void close() {
		image.close();
	}
}
