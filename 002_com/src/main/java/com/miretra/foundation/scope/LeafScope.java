package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

/**
 * Leaf nodes that cannot have children.
 */
class LeafScope extends NamedScope {

    LeafScope() {
        super("leaf");
    }

    @Override
    public boolean accepts(HiNode node) {
        // Exact complement of the container scope.
        return !node.canHaveChildren();
    }

}
