package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;

/**
 * This class defines a scope that condones only the root node
 *
 */
class RootScope extends NamedScope {

    /**
     * Constructor for RootScope.java
     * 
     */
    RootScope() {
        super("root");
    }

    /**
     * @see com.miretra.foundation.hiView.NodeFilter#accepts(com.miretra.foundation.hiView.HiViewNode)
     */
    public boolean accepts(HiViewNode node) {
        // Accepts only nodes for which isRoot() is true.
        return node.isRoot();
    }

}
