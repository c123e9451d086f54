package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;

/**
 * This class defines a scope that only condones container nodes.
 *
 */
class ContainerScope extends NamedScope {

    /**
     * Constructor for ContainerScope.java
     * 
     */
    ContainerScope() {
        super("container");
    }

    /**
     * @see com.miretra.foundation.hiView.NodeFilter#accepts(com.miretra.foundation.hiView.HiViewNode)
     */
    public boolean accepts(HiViewNode node) {
        // Together with LeafScope this splits every node into exactly one of the two groups.
        return node.isContainer();
    }

}
