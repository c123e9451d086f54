package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hinode.RollupTraversal;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;

/**
 * A simple filter that indicates all parents are indicated as parents if and only
 * if that parent is a separator or any other kind of container than may be expanded.
 */
public class ExpandableFilter extends RollupTraversal {

	/**
	 * Accepts only graph-backed nodes that are separators or allow children.
	 */
	@Override
	protected boolean matches(HiNode node, HiNode testKid) {

		// Non-graph-backed nodes are never parents here.
		if (node instanceof ModelNode && (((ModelNode) node).isCollapsible() || ((ModelNode) node).canHaveChildren()))
			return true;
		else
			return false;

	}
}
