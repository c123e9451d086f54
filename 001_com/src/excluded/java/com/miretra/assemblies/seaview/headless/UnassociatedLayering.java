package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRuntime;

/**
 * Layering runtime for the unassociated-items check. Its restriction follows the owning task: a
 * task restricted to the spec checks the physical layering.
 */
class UnassociatedLayering extends LSRuntime {

	final ArchitectureTask owner;
	
	UnassociatedLayering(ArchitectureTask base, LayeringModel model, boolean forPublish) {
		super(model, forPublish);
		owner = base;
	}

	@Override
	public boolean isPhysical() {
		return owner.isRestricted();
	}
	
}
