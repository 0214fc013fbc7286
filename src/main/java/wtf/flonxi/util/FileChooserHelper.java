package wtf.flonxi.util;

import java.util.concurrent.CompletableFuture;

import org.lwjgl.util.tinyfd.TinyFileDialogs;

public class FileChooserHelper {
	
	/**
	 * Opens a native file chooser dialog on a background thread.
	 * Uses TinyFileDialogs from LWJGL.
	 * 
	 * @return CompletableFuture containing the selected file path, or null if cancelled or on error
	 */
	public static CompletableFuture<String> openFileChooser() {
		CompletableFuture<String> future = new CompletableFuture<>();
		
		// The dialog call blocks, so it runs off the caller's thread. The future gets null on
		// cancel or on an exception.
		Thread thread = new Thread(() -> {
			try {
				// Use TinyFileDialogs to open native file dialog
				String result = TinyFileDialogs.tinyfd_openFileDialog(
					"Select Background Image",
					"",
					null,
					null,
					false
				);
				future.complete(result);
			} catch (Exception e) {
				future.complete(null);
			}
		}, "FileChooser-Thread");
		// Daemon, so an open dialog does not keep the JVM alive at exit.
		thread.setDaemon(true);
		thread.start();
		
		return future;
	}
}
