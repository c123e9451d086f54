/*
 * A filtered hierarchy node for the diagram scope panel; createChild makes every child a ScopeNode
 * with the same owner, so the whole tree refers to one panel.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.common.FilteredHierarchyNode;

class ScopeNode extends FilteredHierarchyNode {

	ScopeNode(final DiagramScopePanel owner, FilteredHierarchyNode parent, HiNode node) {
		super(parent, node, owner, false);

		this.owner = owner;
	}

	/**
	 * @see com.miretra.seaview.browser.common.FilteredHierarchyNode#createChild(FilteredHierarchyNode, HiNode)
	 */
	@Override
	protected FilteredHierarchyNode createChild(FilteredHierarchyNode parent, HiNode node) {
		// The base class builds descendants through this method, so overriding it keeps every
		// level of the tree as a ScopeNode.
		return new ScopeNode(owner, parent, node);
	}

	final DiagramScopePanel owner;

}
