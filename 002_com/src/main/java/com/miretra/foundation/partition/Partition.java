package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;

/**
 * The interface of a group that is offered for partitioning.
 * 
 */

public interface Partition {

    Graph getGraph();

    @Override
    String toString();

    String getName();

    public HiNode getSource();

    public int getSize();

    public void commit();

    public Partitioner getStrategy();

    public boolean isDone();

}
