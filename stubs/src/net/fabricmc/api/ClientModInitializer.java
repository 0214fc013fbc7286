// Stand-in for the loader's API: the client entrypoint, run after the main one.
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
