package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayoutContext;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.RuntimeCopier;

/**
 * Layering runtime for the unassociated-items check. Its restriction follows the owning task: a
 * task restricted to the spec checks the physical layering.
 */
class UnassociatedLayering extends LayeringRuntime {

	final ArchitectureTask owner;
	
	/**
	 * The diagrams of the model are copied into this runtime, whose diagrams look items up in the
	 * language pack's layout.
	 */
	UnassociatedLayering(ArchitectureTask base, LayeringModel model, LayoutContext layering) {
		super(layering);
		owner = base;
		RuntimeCopier.copyInto(model, this);
	}

	@Override
	public boolean isPhysical() {
		return owner.isRestricted();
	}
	
}
