/*
 * A filter named by the caller that accepts index-10 scope nodes whose key is not a container key.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

class NonContainerScope extends DepthScope {

    NonContainerScope(String scopeName) {
        super(scopeName, 10);
    }

    @Override
    protected boolean matchesExtra(HiNode node) {
        return !((ScopeNode) node).getScopeKey().isContainerKey();
    }

}
