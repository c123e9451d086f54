package com.miretra.foundation.filter;

/**
 * A basic implementation of the global filter
 * 
 */
class GlobalFilter implements NodeFilter {

	public boolean accept(HierarchyNode hn) {
		return true;
	}

	@Override
	public String toString() {

		return "global";

	}

}
