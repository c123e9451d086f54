package com.miretra.foundation.graph.analysis;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.util.GraphUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An object that represents a portion (typically a distinct subset of linked
 * elements) of a larger Graph. This allows one to split a graph into
 * disconnected components.
 *
 */
public class Graphlet implements Comparable {

    /**
     * Splits the specified graph into one (for each distinct NodeCluster)
     * <code>Graphlet</code> objects. These are passed back as an array,
     * sorted by level and then by number of contained nodes - smallest first.
     * <p>
     * If <code>lumpLoneNodes</code> is set <code>true</code>, then any
     * nodes in the original graph that are split off alone, are not kept
     * as separate clusters - they are lumped together into a single extra
     * <code>Graphlet</code>.
     * <p>
     * Note: this method is destructive in that, after it has been
     * called, the flag field on every node in the graph will be 
     * set <code>true</code>. This is not usually a problem, as the node flag
     * is just a temporary marker for this type of purpose.
     *
     * @param graph Graph
     * @param lumpLoneNodes boolean
     */
    public static Graphlet[] split(Graph graph, boolean lumpLoneNodes) {
        List graphlets = new ArrayList();

        List lonelyNodes = new ArrayList();

        for (Iterator i = NodeCluster.findClusters(graph).iterator(); i
                .hasNext();) {

            NodeCluster cluster = (NodeCluster) i.next();
            List clusterNodes = cluster.getNodes();

            // With lumping on, single-node clusters are held back and merged into one level-2
            // graphlet. Every other cluster becomes its own level-1 graphlet.
            if (lumpLoneNodes && clusterNodes.size() == 1)
                lonelyNodes.add(clusterNodes.get(0));
            else
                graphlets.add(new Graphlet(graph, clusterNodes, 1));

        }

        // handle any lumped together lone nodes
        if (lonelyNodes.size() > 0)
            graphlets.add(new Graphlet(graph, lonelyNodes, 2));

        // pass back the result as a sorted array
        Graphlet[] result = new Graphlet[graphlets.size()];
        graphlets.toArray(result);
        // The array must be sorted again because the lumped graphlet is appended last. Ordering is
        // by level and then size, so the lumped graphlet always follows every level-1 graphlet.
        // For example, level-1 sizes 5 and 2 plus a lumped 3 sort as 2, 5, 3.
        Arrays.sort(result);

        return result;
    }

    public final Graph graph;

    private Graph subgraph = null;

    private final List nodes;

    private final int level;

    /**
     * Creates a new instance of Graphlet. It must be constructed with
     * a reference to an owning graph, and a non-empty list of nodes. Note:
     * there is no attempt to verify the specified list of nodes is connected.
     */
    public Graphlet(Graph graph, List nodes, int level) {
        // An empty list is rejected, so every graphlet holds at least one node.
        if (nodes == null || nodes.size() == 0)
            throw new IllegalArgumentException(
                    "Graphlet must contain at least one node");

        this.graph = graph;
        // Wraps the caller's list as a view rather than a copy, so later changes to that list show
        // through here.
        this.nodes = Collections.unmodifiableList(nodes);
        this.level = level;
    }

    /**
     * Returns a brief verbal string describing this Graphlet.
     */
    public String toString() {
        return "Graphlet of " + nodes.size();
    }

    /**
     * Returns a <code>List</code> of the nodes that comprise this
     * <code>Graphlet</code>.
     */
    public List getNodes() {
        return nodes;
    }

    /**
     * Returns (creating if necessary) a Graph bearing a partial clone of this
     * <code>Graphlet</code> - i.e., an equivalent Graph with only those nodes/edges
     * defined by this graphlet.
     */
    public Graph getGraph() {
        // Built once on first request and cached until clearGraph is called.
        if (subgraph == null)
            subgraph = GraphUtil.subgraph(graph, nodes);

        return subgraph;
    }

    /**
     * Tells this graphlet to discard its subgraph (if it has one). The next
     * call to <code>getGraph</code>, if there is one, will cause a new Graph
     * to be created.
     */
    public void clearGraph() {
        this.subgraph = null;
    }

    /**
     * Returns the level associated with this <code>Graphlet</code>. This
     * is generally dependant on the process used to split its owning
     * graph.   
     */
    public int getLevel() {
        return level;
    }

    /**
     * Compares two Graphlet objects first by level, then by sub-graph size.
     * 
     * @param o Object (should be a Graphlet instance)
     * @return int (zero if they have equal levels and numbers of nodes)
     */
    public int compareTo(Object o) {
        int result = 0;

        if (o != null && o instanceof Graphlet) {
            Graphlet g2 = (Graphlet) o;
            // Level decides first. Node count only breaks ties.
            result = level - g2.level;
            if (result == 0)
                result = nodes.size() - ((Graphlet) o).nodes.size();
        }

        return result;
    }

}
