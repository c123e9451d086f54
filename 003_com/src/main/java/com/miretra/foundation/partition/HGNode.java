package com.miretra.foundation.partition;

/**
 * A high-level node, which is either a partition node or wraps an {@link EntityNode}.
 * 
 * @see HierarchyElement
 */

public interface HGNode extends HierarchyElement {

    /**
     * @return the partition node, or null if this is not one.
     */

    public PartitionNode getGroup();

    /**
     * Returns the enclosed entity node, or null.
     */

    public EntityNode getHiNode();
}
