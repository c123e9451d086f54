package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;

/**
 * This class defines a scope that includes packages and non-meta elements
 *
 */
class PackageNotMetaScope extends LevelScope {

    /**
     * Constructor for PackageNotMetaScope.java
     * 
     */
    public PackageNotMetaScope() {
        super("package-not-meta", 10);
    }

    protected boolean matchesExtra(HiViewNode node) {
        if (node instanceof ItemNode) {
            ItemNode item = (ItemNode) node;
            // Matches level-10 items with an expandable key, such as PackageKey.
            return item.getItem().isExpandable();
        } else
            return false;
    }

}
