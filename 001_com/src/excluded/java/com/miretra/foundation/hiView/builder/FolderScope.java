package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;

/**
 * This class defines a scope that includes other folders.
 *
 */
class FolderScope extends LevelScope {

    /**
     * Constructor for FolderScope.java
     * 
     */
    public FolderScope() {
        super("folder", 10);
    }

    protected boolean matchesExtra(HiViewNode node) {
        if (node instanceof ItemNode) {
            ItemNode item = (ItemNode) node;
            // At indent 10, only items whose key is both a container and expandable; PackageKey is
            // not a container, so it never matches.
            return item.getItem().isContainer() && item.getItem().isExpandable();
        } else
            return false;
    }

}
