package com.miretra.foundation.hiView.filter;

import com.miretra.foundation.hinode.DirectRollup;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;

/**
 * A parent rollup builder that only accepts graph-backed nodes as parents.
 */
public class TypedFilter extends DirectRollup {

    /**
     * Creates a new typed filter.
     */
    public TypedFilter() {

        super(false);

    }

    /**
     * Overrides the default criterion to return <code>true</code> only if the
     * default criterion holds and the parent node is a graph-backed node.
     * 
     * @param parent the parent node in question.
     * @param child the child node in question.
     * @return  <code>true</code> if the parent node may have this child node.
     */
    @Override
    protected boolean matches(HiNode parent, HiNode child) {

        // Both the default rule and the graph-backed check must hold; the child is not checked
        // further.
        if (super.matches(parent, child)) {

            if (parent instanceof ModelNode )
                return true;
            

        }

        return false;

    }

}
