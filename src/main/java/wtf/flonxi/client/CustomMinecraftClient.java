/*
 * Registers a callback that runs once the client has started and passes the configured window
 * title to method_24286 on the method_22683() result.
 */
package wtf.flonxi.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;

import wtf.flonxi.CustomMinecraft;

public class CustomMinecraftClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            // Both null checks let the callback skip quietly when CONFIG was never set; a null or
            // empty title also leaves the title unchanged.
            if (client.method_22683() != null && CustomMinecraft.CONFIG != null) {
                String title = CustomMinecraft.CONFIG.windowTitle;
                if (title != null && !title.isEmpty()) {
                    client.method_22683().method_24286(title);
                }
            }
        });
	}
}
