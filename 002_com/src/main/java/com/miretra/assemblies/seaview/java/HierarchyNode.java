package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.common.ContainmentNode;

import javax.swing.tree.TreePath;

/**
 * Node of the HierarchyTree; every child node is included.
 */
public class HierarchyNode extends ContainmentNode {

	final HierarchyTree tree;

	HierarchyNode(HierarchyTree tree, ContainmentNode parent, HiNode node) {
		super(parent, node);
		this.tree = tree;
	}

	/**
	 * The tree path from this node down to the last node of the given hierarchy path, which starts
	 * with this node's own item (as HiNode.getPathTo gives it); null when a step of the path is
	 * not among the children.
	 */
	TreePath findTreePath(HiNode[] path) {
		TreePath treePath = new TreePath(this);
		ContainmentNode current = this;
		for (int i = 1; i < path.length; i++) {
			ContainmentNode next = null;
			for (int c = 0; c < current.getChildCount(); c++) {
				ContainmentNode child = (ContainmentNode) current.getChildAt(c);
				if (child.getNode() == path[i]) {
					next = child;
					break;
				}
			}
			if (next == null) {
				return null;
			}
			treePath = treePath.pathByAddingChild(next);
			current = next;
		}
		return treePath;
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
