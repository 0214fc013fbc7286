// Stand-in for the loader's API: the main entrypoint that the stand-in client runs first.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
