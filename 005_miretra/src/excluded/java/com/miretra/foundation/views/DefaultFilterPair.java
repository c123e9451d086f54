package com.miretra.foundation.views;

/**
 * A default (non-inclusive) pair of parent filters.
 * 
 */
public class DefaultFilterPair extends FilterPair {

	public DefaultFilterPair() {
		// Both filters check containment as well as the parent, and the pair is non-inclusive.
		super(new ParentFilter(false), new ParentFilter(false), false);
	}
}
