/*
 * Single shared placeholder slot: one empty Graph built at class load, no entity or partitioner,
 * index 0, and a reset that does nothing.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.partition.PartitionSlot;
import com.miretra.foundation.partition.Partitioner;

/**
 * A shared partition slot with an empty graph and no entity.
 */
public class NullGraphProvider implements PartitionSlot {

    public static final NullGraphProvider getInstance() {
        return INSTANCE;
    }

    public HierarchyNode getEntity() {
        return null;
    }

    public int getIndex() {
        return 0;
    }

    private NullGraphProvider() {
        this.graph = new Graph();
    }

    public Graph getGraph() { return this.graph; }

    private final Graph graph;

    public Partitioner getPartitioner() {
        return null;
    }

    public void reset() {}
    
    public String getName()
    {
        return "NullGraphProvider: graph not available";
    }
    
    public boolean isFixed()
    {
        return true;
    }

    /**
     * Every getInstance call returns this object, so all callers share its graph.
     */
    private final static NullGraphProvider INSTANCE = new NullGraphProvider();


}
