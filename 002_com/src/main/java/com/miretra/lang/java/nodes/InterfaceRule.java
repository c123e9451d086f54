/*
 * Scope "interface" at depth 20 whose extra match accepts only class nodes whose flags mark an
 * interface, casting each node to ClassNodeKind.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.scope.DepthScope;

class InterfaceRule extends DepthScope {
    InterfaceRule() {
        super("interface", 20);
    }

    @Override
    protected boolean matchesExtra(HiNode node) {
        return ((ClassNodeKind) node).isInterface();
    }
}
