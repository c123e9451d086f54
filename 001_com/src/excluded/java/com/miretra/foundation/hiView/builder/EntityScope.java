package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;

/**
 * This class defines a scope that condones only model-derived nodes.
 *
 */
class EntityScope extends NamedScope {

    /**
     * Constructor for EntityScope.java
     * 
     */
    EntityScope() {
        super("entity");
    }

    /**
     * @see com.miretra.foundation.hiView.NodeFilter#accepts(com.miretra.foundation.hiView.HiViewNode)
     */
    public boolean accepts(HiViewNode node) {
        // Accepts nodes for which isHiNode() is true.
        return node.isHiNode();
    }

}
