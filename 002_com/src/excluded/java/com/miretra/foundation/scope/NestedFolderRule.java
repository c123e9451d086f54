package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeRule;

public class NestedFolderRule extends HiNodeRule {

    @Override
    protected boolean matches(HiNode node, HiNode target) {
        // Matches uncounted nodes whose parent is a scope node or the root.
        if (!node.isCounted() && node.getParent2() != null && (node.getParent2() instanceof ScopeNode || node.getParent2().isRootNode())) {
            return true;
        }

        return false;
    }

}
