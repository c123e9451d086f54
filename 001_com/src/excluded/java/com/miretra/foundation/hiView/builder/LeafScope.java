package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;

/**
 * This class defines a scope that condones only leaf nodes.
 *
 */
class LeafScope extends NamedScope {

    /**
     * Constructor for LeafScope.java
     * 
     */
    LeafScope() {
        super("leaf");
    }

    /**
     * @see com.miretra.foundation.hiView.NodeFilter#accepts(com.miretra.foundation.hiView.HiViewNode)
     */
    public boolean accepts(HiViewNode node) {
        // The exact complement of ContainerScope.
        return !node.isContainer();
    }

}
