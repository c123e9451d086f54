package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRuntime;

/**
 * Layering runtime used to find violations. Its restriction follows the owning task: a task
 * restricted to the spec checks the physical layering.
 */
class ViolationLayering extends LSRuntime {

	final ArchitectureTask owner;
	
	ViolationLayering(ArchitectureTask ha, LayeringModel model, boolean forPublish) {
		super(model, forPublish);
		owner = ha;
	}

	@Override
	public boolean isPhysical() {
		return owner.isRestricted();
	}
	
}
