package com.miretra.foundation.hiView.filter;

import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ParentRollupBuilder;

/**
 * A parent rollup builder that only accepts graph-backed nodes as parents.
 */
public class TypedFilter extends ParentRollupBuilder {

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
    protected boolean isParentOf(HiViewNode parent, HiViewNode child) {

        // Both the default rule and the graph-backed check must hold; the child is not checked
        // further.
        if (super.isParentOf(parent, child)) {

            if (parent instanceof HiNodeBase )
                return true;
            

        }

        return false;

    }

}
