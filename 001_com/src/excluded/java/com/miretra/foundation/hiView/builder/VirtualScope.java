package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.RootLevelNode;

/**
 * This class defines a scope that condones the root level node, root
 * nodes, and any fixed nodes.
 * 
 * 
 */
class VirtualScope extends NamedScope {

    /**
     * Constructor for VirtualScope.java
     * 
     */
    VirtualScope() {
        super("virtual");
    }

    /**
     * @see com.miretra.foundation.hiView.NodeFilter#accepts(com.miretra.foundation.hiView.HiViewNode)
     */
    public boolean accepts(HiViewNode node) {
        // Any one of the three conditions is enough.
        return node.isRoot() || node instanceof RootLevelNode
                || node.isFixed();
    }
}
