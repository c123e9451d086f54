/*
 * Accepts level-10 item nodes whose item is not a container. The caller supplies the scope's name,
 * and nodes that are not ItemNode never match.
 */
package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;

/**
 * This class defines a meta level scope.
 *
 */
class NonMetaScope extends LevelScope {

    /**
     * Constructor for NonMetaScope.java
     * 
     */
    NonMetaScope(String name) {
        super(name, 10);
    }

    protected boolean matchesExtra(HiViewNode node) {
        if (node instanceof ItemNode)
            return !((ItemNode) node).getItem().isContainer();
        else
            return false;
    }

}
