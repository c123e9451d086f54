/*
 * A filter named root that accepts only nodes reporting themselves as the root.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

/**
 * Only the root nodes.
 */
class RootScope extends NamedScope {

    RootScope() {
        super("root");
    }

    @Override
    public boolean accepts(HiNode node) {
        return node.isRootNode();
    }

}
