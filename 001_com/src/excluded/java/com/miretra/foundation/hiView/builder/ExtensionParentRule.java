package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.AbstractRollupBuilder;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;

/**
 * This is a rollup rule builder that matches non-fixed nodes whose parent is
 * an item node or the root.
 *
 */
public class ExtensionParentRule extends AbstractRollupBuilder {

    /**
     * @see com.miretra.foundation.hiView.AbstractRollupBuilder#isParentOf(com.miretra.foundation.hiView.HiViewNode,
     *      com.miretra.foundation.hiView.HiViewNode)
     */
    protected boolean isParentOf(HiViewNode parent, HiViewNode child) {
        // The parent must be non-fixed and hang directly under an ItemNode or the root; the child
        // argument is not used.
        if (!parent.isFixed()
                && parent.getParent2() != null
                && (parent.getParent2() instanceof ItemNode || parent
                        .getParent2().isRoot()))
            return true;
        else
            return false;
    }

}
