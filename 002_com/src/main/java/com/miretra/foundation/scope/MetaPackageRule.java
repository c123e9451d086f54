/*
 * Rollup rule that matches scope nodes whose key is a container and which hold at least one
 * uncounted child; target is ignored.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupTraversal;

public class MetaPackageRule extends RollupTraversal {

    @Override
    protected boolean matches(HiNode node, HiNode target) {
        if (node instanceof ScopeNode && ((ScopeNode) node).isContainerChain()) {
            return true;
        }

        return false;
    }

}
