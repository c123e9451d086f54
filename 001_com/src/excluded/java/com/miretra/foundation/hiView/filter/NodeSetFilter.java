package com.miretra.foundation.hiView.filter;

import com.miretra.foundation.hiView.AbstractRollupBuilder;
import com.miretra.foundation.hiView.HiNodeSet;
import com.miretra.foundation.hiView.HiViewNode;

/**
 * Rolls up elements to nodes in a given set.
 */
public class NodeSetFilter extends AbstractRollupBuilder {

	public NodeSetFilter(HiNodeSet nodes) {
		this.nodes = nodes;
	}

	/** The set to map to */
	protected final HiNodeSet nodes;

	@Override
	protected boolean isParentOf(HiViewNode node, HiViewNode testKid) {

		// Membership uses the set's stored nodes, so holders added earlier have been unwrapped.
		return nodes.contains(node);

	}
}
