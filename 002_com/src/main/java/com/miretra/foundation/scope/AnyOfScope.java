/*
 * A named filter that accepts a node as soon as one delegate filter accepts it.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;

/**
 * Accepts nodes that match any of its delegate scopes.
 */
public class AnyOfScope extends NamedScope {

    final NodeFilter[] scopes;

    protected AnyOfScope(String name, NodeFilter[] scopes) {
        super(name);
        this.scopes = scopes;
    }

    @Override
    public final boolean accepts(HiNode node) {
        // Delegates are tried in array order and the loop stops at the first match; an empty array
        // accepts nothing.
        for (int i = 0; i < scopes.length; i++) {
            if (scopes[i].accepts(node)) {
                return true;
            }
        }

        return false;
    }

}
