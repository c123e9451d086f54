/*
 * Node registry for one RelationTree, using the tree's sorter and its filter as read at
 * construction. Every node it creates is a RelationTreeNode tied to that tree.
 */
package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.common.HiViewTreeNode;
import com.miretra.seaview.browser.common.NodeRegistry;

class RelationTreeModel extends NodeRegistry {

    final RelationTree tree;

    RelationTreeModel(RelationTree tree, HiNode root) {
        super(root, tree.sorter, tree.filter);
        this.tree = tree;
    }

    @Override
    protected HiViewTreeNode createNode(HiNode n) {
        return new RelationTreeNode(tree, n);
    }

}
