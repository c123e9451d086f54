package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

/**
 * Folder scope: folder scope is a container at indexed depth.
 */
class FolderScope extends DepthScope {

    public FolderScope() {
        super("folder", 10);
    }

    @Override
    protected boolean matchesExtra(HiNode node) {
        // The cast is reached only for index-10 nodes, which assumes they are scope nodes.
        ScopeNode scope = (ScopeNode) node;

        // Requires a key that is both folder and container.
        if (scope.getScopeKey().isFolderKey() && scope.getScopeKey().isContainerKey()) {
            return true;
        }

        return false;
    }

}
