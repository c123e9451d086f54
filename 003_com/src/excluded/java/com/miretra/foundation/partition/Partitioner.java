package com.miretra.foundation.partition;

/**
 * A Partitioner splits a partition node into child partition nodes.
 */

public interface Partitioner {

    /**
     * These values double as PartitionNode.level, which picks the labels and adds 10 in getKind.
     */
    public static final int TYPE_ROOT = 0;
    public static final int TYPE_TANGLE = 1;
    public static final int TYPE_CLUSTER = 2;
    public static final int TYPE_PARTITION = 3;
    public static final int TYPE_AUTO_LEVEL = 4;

    /**
     * @return the human-friendly name of this partitioner.
     */

    public String getName();

    /**
     * @return the type of the partitions created.
     */

    public int getType();

    /**
     * Partitions a PartitionNode.
     * 
     * @return <b>true</b> if the node was partitioned.
     */

    public boolean partition(PartitionNode source);
}
