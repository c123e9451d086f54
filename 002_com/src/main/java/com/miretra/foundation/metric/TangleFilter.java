package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.HiNode;

/**
 * A filter named "Tanglicity" is routed to the tangle group by TangleMeasurer. Any other name
 * counts as complexity.
 */
public interface TangleFilter {

    /**
     * Property method.
     */
    public String getName();

    /**
     * True if the filter accepts the given node.
     */
    public boolean accepts(HiNode hiNode, boolean create, boolean recursive);
}
