/*
 * A filter named virtual that accepts the root, every VirtualNode including scope nodes, and any
 * counted node.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.VirtualNode;

/**
 * Root nodes, virtual nodes and counted nodes.
 */
class VirtualScope extends NamedScope {

    VirtualScope() {
        super("virtual");
    }

    @Override
    public boolean accepts(HiNode node) {
        return node.isRootNode() || node instanceof VirtualNode || node.isCounted();
    }

}
