/*
 * Tree node that hands its owning HierarchyPanel down as the filter, so every level created lazily
 * is filtered by the panel's accepts rule.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hiView.HiViewNode;

class OwnerTreeNode extends FilteredHierarchyNode {

	final HierarchyPanel owner;

	OwnerTreeNode(HierarchyPanel owner, FilteredHierarchyNode parent, HiViewNode node) {
		super(parent, node, owner, false);
		this.owner = owner;
	}
	
	@Override
	protected FilteredHierarchyNode createChild(FilteredHierarchyNode parent, HiViewNode child) {
		return new OwnerTreeNode(owner, parent, child);
	}
	
}
