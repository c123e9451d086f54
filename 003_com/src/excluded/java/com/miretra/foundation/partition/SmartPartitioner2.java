/*
 * Partitions a node in stages: it splits the node by clusters, applies tangles inside each cluster
 * (or inside the node itself if no cluster is made), cuts large children with threshold
 * partitioners, and then unfolds the cluster groups so their contents sit directly under the
 * parent. collectNewNodes is the shared step; it runs one partitioner and returns the partition
 * children that partitioner added. threshold is both the edge count needed before an optional
 * split and the cut weight of both threshold partitioners, and sizeLimit is the edge count above
 * which a threshold group is recut.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A partitioner which splits a node by clusters, then by tangles, and cuts large children further with threshold
 * partitioners.
 */

public class SmartPartitioner2 implements Partitioner {

    /**
     * Tangles are applied inside each cluster, and clusters are applied at the top and to large
     * children.
     */
    private final Partitioner initialPartitioner = TanglesPartitioner.getInstance();

    private final Partitioner topPartitioner = ClustersPartitioner.getInstance();

    private final Partitioner utilsPartitioner = new ThresholdPartitioner();

    private final Partitioner leafPartitioner = new EdgeThresholdPartitioner();

    private final int threshold;

    private final int sizeLimit;

    public SmartPartitioner2() {
        // The defaults are threshold 30 and sizeLimit 100.
        this(30, 100);
    }

    public SmartPartitioner2(int threshold, int sizeLimit) {

        this.threshold = threshold;
        this.sizeLimit = sizeLimit;

        ((ThresholdPartitioner)utilsPartitioner).setMaxSize(threshold);
        ((ThresholdPartitioner)leafPartitioner).setMaxSize(threshold);
    }

    // ******************************************************************************
    // Partitioner interface
    // ******************************************************************************

    public String getName() {
        return "Smart paritioner";
    }

    public int getType() {
        return Partitioner.TYPE_PARTITION;
    }

    public boolean partition(PartitionNode parent) {

        // The split is mandatory, so clusters are tried even on a node with few edges.
        PartitionNode[] flats = collectNewNodes(parent, topPartitioner, true);

        // If clustering added no partition children, tangles run on the parent itself.
        if (flats.length == 0)
            applyInitial(parent);
        else {
            for (int i = 0; i < flats.length; i++)
                applyInitial(flats[i]);

            // Unfolding runs only after every cluster has been processed; it moves each cluster's
            // children up into the parent and removes the cluster node.
            for (int i = 0; i < flats.length; i++)
                PartitionUtils.unfold(flats[i], true);
        }

        // The flush makes the parent rebuild its graph from its new children.
        parent.flush();
        return true;
    }

    private void applyInitial(PartitionNode current) {
        collectNewNodes(current, initialPartitioner, true);
        partitionChildren(current);
    }

    private void partitionChildren(PartitionNode current) {

        // This split is optional, so a node with at most threshold edges (for example, 30 edges
        // with the default 30) is left uncut and yields no new nodes.
        PartitionNode[] newNodes = collectNewNodes(current, utilsPartitioner, false);

        // prune

        for (int i = 0; i < newNodes.length; i++) {

            PartitionNode nnode = newNodes[i];

            // A new group with more than sizeLimit edges is recut by the edge threshold
            // partitioner; if that adds subgroups, the group is unfolded so those subgroups
            // replace it.
            if (nnode.getGraph().getEdges().size() > sizeLimit) {
                PartitionNode[] grandnodes = collectNewNodes(nnode, leafPartitioner, false);
                if (grandnodes.length > 0)
                    PartitionUtils.unfold(nnode, true);
            }
        }

        // The children are copied first because partitionLargeChild unfolds and detaches nodes,
        // which changes the live child list.
        for (Iterator iNodes = new ArrayList(current.getChildren()).iterator(); iNodes
                .hasNext();) {

            HGNode node = (HGNode)iNodes.next();
            PartitionNode child = node.getGroup();
            // Only groups made by a ThresholdPartitioner, including its EdgeThresholdPartitioner
            // subclass, are handled here; tangle groups are left as they are.
            if (child != null && child.getPartitioner() instanceof ThresholdPartitioner)
                partitionLargeChild(child);
        }
    }

    /**
     * Unfolds a child without edges; otherwise splits it by clusters and unfolds it when more than one cluster is
     * found.
     */

    private void partitionLargeChild(PartitionNode large) {

        // A group with no edges is dissolved, and its children move up into its parent.
        if (large.getGraph().getEdges().size() == 0)
            PartitionUtils.unfold(large, true);
        else {
            PartitionNode[] aNewNodes = collectNewNodes(large, topPartitioner, true);

            // unfold only when more than one cluster was found
            if (aNewNodes.length > 1) {
                // The clusters move up to take the place of large and are relabelled as
                // TYPE_PARTITION; with one cluster or none, large stays and keeps what the
                // clustering put inside it.
                PartitionUtils.unfold(large, true);
                for (int i = 0; i < aNewNodes.length; i++)
                    aNewNodes[i].level = Partitioner.TYPE_PARTITION;
            }
        }
    }

    /**
     * Applies a given partitioner to the node and returns the children it added. Unless <i>mandatory</i>, a node with
     * no more than <i>threshold</i> edges is left alone.
     */

    private PartitionNode[] collectNewNodes(PartitionNode current, Partitioner rplr,
            boolean mandatory) {

        Graph graph = current.getGraph();

        if (!mandatory && graph.getEdges().size() <= threshold)
            return new PartitionNode[0];

        // A snapshot of the children is taken before partitioning, so the set difference
        // afterwards is exactly what the partitioner added.
        Set origNodes = new HashSet(current.getChildren());

        rplr.partition(current);

        Set newNodes = new HashSet(current.getChildren());
        newNodes.removeAll(origNodes);

        List aList = new ArrayList(newNodes);
        // Added children that are not partition nodes are dropped, leaving only new groups.
        for (Iterator iNN = aList.iterator(); iNN.hasNext();)
            if (!(iNN.next() instanceof PartitionNode))
                iNN.remove();

        PartitionNode[] aNewNodes = new PartitionNode[aList.size()];
        aList.toArray(aNewNodes);

        return aNewNodes;
    }
}
