/*
 * Holds a real-name lookup's outcome: the node reached, whether it matched exactly, and the
 * searched model.
 */
package com.miretra.foundation.hiView;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;

/**
 * Encapsulates the results of a real name lookup.
 */
public class LookupResult {
	public HiNode node;
	public boolean foundExact;
	final HierarchyModel owner;
	
	/**
	 * A root with isExact false means nothing matched.
	 */
	public LookupResult(HierarchyModel owner, HiNode root, boolean isExact) {
		this.owner = owner;
		this.node = root;
		this.foundExact = isExact;
	}
	
	
	@Override
	public String toString() {
		return "foundExact: " + this.foundExact + "; " + this.node;
	}

}
