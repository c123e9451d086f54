package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

/**
 * Scope nodes at indexed depth whose key is not a folder key.
 */
class NonFolderScope extends DepthScope {

    NonFolderScope(String scopeName) {
        super(scopeName, 10);
    }

    @Override
    protected boolean matchesExtra(HiNode node) {
        // Any scope key other than a folder key passes, package keys included.
        return !((ScopeNode) node).getScopeKey().isFolderKey();
    }

}
