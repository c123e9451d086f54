/*
 * Index-10 filter that accepts scope nodes whose key is a folder, a container and a container
 * chain.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

/**
 * Folder scope limited to keys that form a container chain.
 */
class NewFolderScope extends DepthScope {

    public NewFolderScope() {
        super("new-folder", 10);
    }

    @Override
    protected boolean matchesExtra(HiNode node) {
        // Of the keys shown, only FolderKey and its subclass set all three flags.
        ScopeNode scope = (ScopeNode) node;

        if (scope.getScopeKey().isFolderKey() && scope.getScopeKey().isContainerKey() && scope.getScopeKey().isContainerChain()) {
            return true;
        }

        return false;
    }

}
