/*
 * Accepts level-10 item nodes whose item is a container, expandable and a folder. This is narrower
 * than FolderScope, which does not require the folder flag; nodes that are not ItemNode never
 * match.
 */
package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;

/**
 * This class defines a scope that includes new folders.
 *
 */
class NewFolderScope extends LevelScope {

    /**
     * Constructor for NewFolderScope.java
     * 
     */
    public NewFolderScope() {
        super("new-folder", 10);
    }

    protected boolean matchesExtra(HiViewNode node) {
        if (node instanceof ItemNode) {
            ItemNode item = (ItemNode) node;
            return item.getItem().isContainer() && item.getItem().isExpandable() && item.getItem().isFolder();
        } else
            return false;
    }

}
