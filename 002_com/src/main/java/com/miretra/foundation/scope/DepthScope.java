/*
 * A named filter that matches nodes whose index equals a fixed value, then asks matchesExtra for
 * any further test.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

/**
 * Scopes with distinct tree depth.
 */
public class DepthScope extends NamedScope {

    final int depth;

    protected DepthScope(String name, int depth) {
        super(name);
        this.depth = depth;
    }

    @Override
    public final boolean accepts(HiNode node) {
        boolean matches = depth == node.getIndex();
        if (matches) {
            matches = matchesExtra(node);
        }

        return matches;
    }

    /**
     * Reached only once the index has matched; subclasses narrow the match here.
     */
    protected boolean matchesExtra(HiNode node) {
        return true;
    }

}
