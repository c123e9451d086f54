/*
 * Tree node for the scope panel. Each child it creates is another ScopeTreeNode bound to the same
 * panel, so every level of the tree uses that panel's node filter.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.common.ContainmentNode;

class ScopeTreeNode extends ContainmentNode {
	
	final DiagramScopePanel owner ;

	ScopeTreeNode(DiagramScopePanel tree, ContainmentNode parent, HiNode node) {
		super(parent, node, tree, false) ;
		this.owner = tree ;
	}

	@Override
	protected ContainmentNode createChild(ContainmentNode parent, HiNode node) {
		return new ScopeTreeNode(owner, parent, node) ;
	}
}
