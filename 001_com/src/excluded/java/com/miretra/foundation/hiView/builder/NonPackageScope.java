/*
 * Accepts level-10 item nodes whose item is not expandable. The caller supplies the name, so
 * StandardScopes registers it under its package name; nodes that are not ItemNode never match.
 */
package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;

/**
 * This class defines a non-package level scope.
 *
 */
class NonPackageScope extends LevelScope {

    /**
     * Constructor for NonPackageScope.java
     * 
     */
    NonPackageScope(String name) {
        super(name, 10);
    }

    protected boolean matchesExtra(HiViewNode node) {
        if (node instanceof ItemNode)
            return !((ItemNode) node).getItem().isExpandable();
        else
            return false;
    }

}
