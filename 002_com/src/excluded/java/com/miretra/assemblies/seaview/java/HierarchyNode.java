package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.common.ContainmentNode;

/**
 * Node of the HierarchyTree; every child node is included.
 */
public class HierarchyNode extends ContainmentNode {

	final HierarchyTree tree;

	HierarchyNode(HierarchyTree tree, ContainmentNode parent, HiNode node) {
		super(parent, node);
		this.tree = tree;
	}

	@Override
	protected boolean isIncluded(HiNode o) {
		// No filtering: every child of the wrapped node appears in the tree.
		return true;
	}

	@Override
	protected ContainmentNode createChild(ContainmentNode parent,
			HiNode kidNode) {
		// Children are HierarchyNode too, so the whole subtree shares the tree and the include-all
		// rule.
		return new HierarchyNode(tree, parent, kidNode);
	}

}
