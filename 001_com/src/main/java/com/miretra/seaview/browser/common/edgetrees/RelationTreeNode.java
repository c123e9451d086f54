/*
 * Tree node whose expanded flag RelationTree sets when populating and NodeRenderer reads.
 */
package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.common.HiViewTreeNode;

class RelationTreeNode extends HiViewTreeNode implements RelationNode {

    /**
     * Starts true, so a node renders enabled until populate clears it.
     */
    boolean expanded = true;

    final RelationTree tree;

    RelationTreeNode(RelationTree tree, HiNode n) {
        super(n);
        this.tree = tree;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

}
