package com.miretra.foundation.metrics;

import com.miretra.foundation.hinode.HiNode;

public interface MetricCriterion {

	/**
	 * Name and description together identify a criterion for de-duplication. The name "Tanglicity"
	 * also selects its list.
	 */
	public abstract String getName();

	public abstract String getDescription();

	/**
	 * Checks if this view node matches metric criteria
	 */
	public abstract boolean matches(HiNode vNode, boolean isAncestry, boolean useType);

}
