/*
 * Gives layering-runtime items no flags, and gives each dependency one of two flag values chosen
 * by its violated and new markers; every dependency must be a HeadlessDependency.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.layering.runtime.LSRDependency;

class HeadlessDependencyWeights extends com.miretra.foundation.layering.runtime.FlagPropagator {

	final ArchitectureTask owner;

	HeadlessDependencyWeights(ArchitectureTask owner) {

		this.owner = owner;

	}

	public int objectFlags(Object item) {
		return 0;
	}

	public int dependencyFlags(final LSRDependency dep) {

		// A dependency of any other type makes this cast throw ClassCastException.
		HeadlessDependency myDep = (HeadlessDependency) dep;

		// new violating dependencies get the first flag, all others the second
		return myDep.violated && myDep.isNew() ? 16777216 : 67108864;

	}

}
