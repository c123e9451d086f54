/*
 * Scope "outer-class" at depth 20 whose extra match accepts only class nodes whose key isn't
 * nested, casting each node to ClassNodeKind.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.scope.DepthScope;

class OuterClassRule extends DepthScope {
    OuterClassRule() {
        super("outer-class", 20);
    }


    @Override
    protected boolean matchesExtra(HiNode node1) {
        return !((ClassNodeKind) node1).getClassKey().isNested();
    }
}
