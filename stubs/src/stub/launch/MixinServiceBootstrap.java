// Part of the stand-in client: tells Mixin which service to use.
package stub.launch;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class MixinServiceBootstrap implements IMixinServiceBootstrap {
	@Override
	public String getName() {
		return MixinService.NAME;
	}

	@Override
	public String getServiceClassName() {
		return MixinService.class.getName();
	}

	@Override
	public void bootstrap() {
	}
}
