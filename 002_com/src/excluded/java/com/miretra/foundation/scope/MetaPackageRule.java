package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeRule;

public class MetaPackageRule extends HiNodeRule {

    @Override
    protected boolean matches(HiNode node, HiNode target) {
        // Matches scope nodes that are containers with at least one uncounted child.
        if (node instanceof ScopeNode && ((ScopeNode) node).isContainerChain()) {
            return true;
        }

        return false;
    }

}
