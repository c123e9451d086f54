package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.AbstractRollupBuilder;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;

/**
 * A simple filter that indicates all parents are indicated as parents if and only
 * if that parent is a separator or any other kind of container than may be expanded.
 */
public class ExpandableFilter extends AbstractRollupBuilder {

	/**
	 * Accepts only graph-backed nodes that are separators or allow children.
	 */
	@Override
	protected boolean isParentOf(HiViewNode node, HiViewNode testKid) {

		// Non-graph-backed nodes are never parents here.
		if (node instanceof HiNodeBase && (((HiNodeBase) node).isSeparator() || ((HiNodeBase) node).allowsChildren()))
			return true;
		else
			return false;

	}
}
