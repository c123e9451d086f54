package com.miretra.foundation.views;

/**
 * Filter accepting model nodes that are not attached.
 */

public class ElementNodeFilter extends ParentFilter {

    protected boolean matches(Item node, Item unused) {

        // The parent filter's test runs first; then only unattached ModelNode instances pass.
        return super.matches(node, unused) && node instanceof ModelNode
                && !node.isAttached();

    }

}
