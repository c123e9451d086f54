package com.miretra.foundation.graph.analysis;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a cluster of connected nodes that is distinct from (unconnected
 * to) other such clusters.
 */
public class NodeCluster implements Comparable {

    /**
     * Finds the distinct <code>NodeCluster</code>s that define the
     * graph. Returns them as a <code>List</code> of <code>NodeCluster</code>
     * objects, with the clusters sorted according to size (smallest first).<p>
     * 
     * <b>Note:</b> this method is destructive in that, after it has been
     * called, the marked field on all nodes in the graph will be
     * set <code>true</code>. This is fine since the field is a temporary
     * marker for this type of purpose.
     */
    public static List findClusters(Graph graph) {
        // make sure we clear the node flags before beginning
        graph.clearMarks();

        // Each cluster is built by one depth-first walk. The flags cleared above serve as visited
        // marks, so they must start false.
        List clusters = new ArrayList();

        for (GraphIterator gi = graph.nodeIterator(); gi.hasNext();) {
            Node n = gi.next();
            if (!n.marked) {
                NodeCluster cluster = new NodeCluster();
                // Every node still unflagged starts a new cluster. collect flags each node it
                // adds, so no node lands in two clusters.
                collect(cluster, n, 1);
                clusters.add(cluster);
            }
        }

        // Sorts ascending by node count through compareTo.
        Collections.sort(clusters);
        return clusters;
    }

    /**
     * Depth-first walk over edges on both sides, so edge direction is ignored. A node past depth
     * 500 is not added and stays unflagged, so findClusters later starts a separate cluster from
     * it.
     */
    private static void collect(NodeCluster cluster, Node n, int level) {
        // limit the recursion depth
        if (level > 500)
            return;

        cluster.nodes.add(n);
        n.marked = true;

        for (byte side = 0; side < 2; side++) {
            for (EdgeIterator ei = n.iterateEdges(side); ei.hasNext();) {
                Node n2 = ei.next().getOtherNode(side);
                if (!n2.marked) {
                    collect(cluster, n2, level + 1);
                }
            }
        }

    }

    private final List nodes = new ArrayList();

    private NodeCluster() {
    };

    public List getNodes() {
        // Read-only view, so callers cannot change the cluster's own list.
        return Collections.unmodifiableList(nodes);
    }

    /**
     * Compares two NodeCluster objects based on node count.
     * 
     * @param o Object (should be a NodeCluster instance)
     * @return int (zero if they have equal numbers of nodes)
     */
    public int compareTo(Object o) {
        if (o == null || !(o instanceof NodeCluster))
            return -1;
        else
            return nodes.size() - ((NodeCluster) o).nodes.size();
    }

}
