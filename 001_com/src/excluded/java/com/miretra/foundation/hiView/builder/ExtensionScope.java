package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;

/**
 * This class defines a scope that condones only extension nodes.
 *
 */
class ExtensionScope extends NamedScope {

    /**
     * Constructor for ExtensionScope.java
     * 
     */
    ExtensionScope() {
        super("extension");
    }

    /**
     * @see com.miretra.foundation.hiView.NodeFilter#accepts(com.miretra.foundation.hiView.HiViewNode)
     */
    public boolean accepts(HiViewNode node) {
        // A type test, not a flag, so only ExtensionNode and its subclasses pass.
        return node instanceof ExtensionNode;
    }

}
