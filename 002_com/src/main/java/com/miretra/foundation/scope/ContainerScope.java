/*
 * A filter named container that accepts nodes able to hold children, such as every ScopeNode.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

/**
 * Nodes that can have children.
 */
class ContainerScope extends NamedScope {

    ContainerScope() {
        super("container");
    }

    @Override
    public boolean accepts(HiNode node) {
        return node.canHaveChildren();
    }

}
