package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.AbstractRollupBuilder;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;

/**
 * This is a view rollup rule builder that matches item nodes which have
 * visible children.
 *
 */
public class MetaPackageRule extends AbstractRollupBuilder {

    /**
     * @see com.miretra.foundation.hiView.AbstractRollupBuilder#isParentOf(com.miretra.foundation.hiView.HiViewNode,
     *      com.miretra.foundation.hiView.HiViewNode)
     */
    protected boolean isParentOf(HiViewNode child, HiViewNode parent) {
        // The parameter names are swapped relative to ExtensionParentRule; the first argument is
        // the one tested.
        if (child instanceof ItemNode && ((ItemNode) child).hasVisibleChildren())
            return true;
        else
            return false;
    }

}
