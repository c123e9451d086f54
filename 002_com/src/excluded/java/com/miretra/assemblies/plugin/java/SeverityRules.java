/*
 * Flag propagator that gives every object no flags, and gives a dependency one flag value when it
 * is both violated and new and a different value in every other case.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.foundation.layering.runtime.FlagPropagator;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.lang.java.graph2.RuntimeDependency;

class SeverityRules extends FlagPropagator {

	SeverityRules(JBuilder jBuilder) {
	}

	@Override
	public int objectFlags(Object object) {
		return 0;
	}

	@Override
	public int dependencyFlags(LSRDependency dep) {
		RuntimeDependency rdep = (RuntimeDependency) dep;

		// new violations and existing ones get different flags
		if (rdep.isViolated() && rdep.isNew())
			return 16777216;
		else
			return 67108864;
	}

}
