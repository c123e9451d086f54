/*
 * A filter named entity that accepts every node reporting itself as a leaf.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

/**
 * Entity nodes.
 */
class EntityScope extends NamedScope {

    EntityScope() {
        super("entity");
    }

    @Override
    public boolean accepts(HiNode node) {
        return node.isLeaf();
    }

}
