/*
 * Index-10 filter named package-not-meta that accepts scope nodes whose key is a container key.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

class PackageNotMetaScope extends DepthScope {

    public PackageNotMetaScope() {
        super("package-not-meta", 10);
    }

    @Override
    protected boolean matchesExtra(HiNode node) {
        return ((ScopeNode) node).getScopeKey().isContainerKey();
    }

}
