/*
 * Supplies the violation calculator's flags. Objects always get 0. A dependency gets one constant
 * when it was marked violated and is new, and another constant otherwise.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.layering.runtime.FlagProvider;
import com.miretra.foundation.layering.runtime.LSRDependency;

class ViolationWeighting extends FlagProvider {

	ViolationWeighting(HeadlessArchitecturePublisher hap) {

		super();
	}

	@Override
	public int objectFlags(Object toWhat) {

		return 0;
	}

	@Override
	public int dependencyFlags(LSRDependency dep) {

		// Only ViolationDependency wrappers may reach this method; any other dependency type fails
		// the cast.
		ViolationDependency violationDep = (ViolationDependency) dep;

		// new violations are flagged apart from all other dependencies
		if ((violationDep).violated && violationDep.isNew())

			return 16777216;

		else

			return 67108864;
	}
}
