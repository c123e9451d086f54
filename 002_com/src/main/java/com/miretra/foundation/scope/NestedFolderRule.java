/*
 * Rollup rule that matches uncounted nodes whose parent is a scope node or the root; nodes with no
 * parent never match, and target is ignored.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupTraversal;

public class NestedFolderRule extends RollupTraversal {

    @Override
    protected boolean matches(HiNode node, HiNode target) {
        if (!node.isCounted() && node.getParent2() != null && (node.getParent2() instanceof ScopeNode || node.getParent2().isRootNode())) {
            return true;
        }

        return false;
    }

}
