package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.seaview.browser.common.FilteredHierarchyNode;

/**
 * A tree node of the DiagramScopePanel hierarchy.
 */
class ScopeNode extends FilteredHierarchyNode {

	ScopeNode(final DiagramScopePanel owner, FilteredHierarchyNode parent, HiViewNode node) {
		super(parent, node, owner, false);

		this.owner = owner;
	}

	/**
	 * @see com.miretra.seaview.browser.common.FilteredHierarchyNode#createChild(FilteredHierarchyNode, HiViewNode)
	 */
	@Override
	protected FilteredHierarchyNode createChild(FilteredHierarchyNode parent, HiViewNode node) {
		// Children are ScopeNodes with the same owner, so the whole subtree shares one panel.
		return new ScopeNode(owner, parent, node);
	}

	final DiagramScopePanel owner;

}
