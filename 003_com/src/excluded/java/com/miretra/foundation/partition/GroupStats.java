/*
 * Counts the partition hierarchy below a view once, at construction, by walking the root's child
 * graph and then, recursively, the child graph of every subgroup found in it. The sums are fixed
 * after that, and the getters only read them.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;

/**
 * Counts the nodes, edges and subgroups of a partition view.
 */

public class GroupStats {

    private final AsIsPartitioner view;

    private int nodeCount = 0;

    private int edgeCount = 0;

    private int subgroupCount = 0;

    private int leafGroupCount = 0;

    // ******************************************************************************
    // Constructors & init
    // ******************************************************************************

    public GroupStats(AsIsPartitioner view) {

        this.view = view;
        // The counters start at zero, so one call from the root totals every graph at every depth.
        accumulate(view.getRootNode().getGraph());
    }

    private void accumulate(Graph igraph) {

        nodeCount += igraph.getNodes().size();
        edgeCount += igraph.getEdges().size();

        for (NodeIterator iNodes = igraph.nodeIterator(); iNodes.hasNext();) {

            InferredNode inode = (InferredNode)iNodes.next();
            PartitionNode subgroup = (PartitionNode)inode.getHGNode().getGroup();

            if (subgroup != null) {
                subgroupCount++;

                // Only subgroups whose level is TYPE_TANGLE are counted here, whatever their
                // depth.
                if (subgroup.getLevel() == Partitioner.TYPE_TANGLE)
                    leafGroupCount++;

                accumulate(subgroup.getGraph());
            }
        }
    }

    // ******************************************************************************
    // Getters
    // ******************************************************************************

    public AsIsPartitioner getView() {
        return view;
    }

    public int getNodeCount() {
        return nodeCount;
    }

    public int getLeafNodeCount() {
        // Each subgroup is also counted as a node of its parent's graph, so the difference is the
        // nodes that are not subgroups; for example, 10 nodes of which 3 are subgroups gives 7.
        return nodeCount - subgroupCount;
    }

    public int getSubgroupCount() {
        return subgroupCount;
    }

    public int getEdgeCount() {
        return edgeCount;
    }

    public int getLeafGroupCount() {
        return leafGroupCount;
    }
}
