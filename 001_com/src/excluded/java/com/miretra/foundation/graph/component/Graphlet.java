package com.miretra.foundation.graph.component;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.merge.GraphMerger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A Graphlet is a subgraph with a specific ordinal in a Graph due to the
 * processes of splitting up and sorting the graphlets of a graph. A graphlet
 * could be identical to a Component, or it could be a combination of multiple
 * components if it was conducive to do so (eg. many trivial components could be
 * combined into a single graphlet).
 */
public class Graphlet implements Comparable {
    /**
     * Creates a sorted array of graphlets that a Graph is divided into.
     * 
     * @param graph
     *            the graph to examine
     * @param makeGraphletOfTrivials
     *            if true then the nodes of single-node components will be
     *            combined into one Graphlet placed after all others, if false
     *            then each of them forms its own Graphlet
     */
    public static Graphlet[] split(Graph graph,
            boolean makeGraphletOfTrivials) {

        List list = new ArrayList();
        List orphanNodes = new ArrayList();

        Iterator it = Component.find(graph).iterator();
        while (it.hasNext()) {
            Component comp = (Component) it.next();
            List nodes = comp.getNodes();

            // Single-node components are pooled only when requested. Otherwise each one becomes
            // its own graphlet with the normal order.
            if (makeGraphletOfTrivials && nodes.size() == 1) {
                // combine orphan nodes
                orphanNodes.add(nodes.get(0));
            } else {
                list.add(new Graphlet(graph, nodes,
                        FIRST_INTERESTING_NODES_ORDER));
            }
        }

        // place the remaining orphan nodes in their own graphlet
        if (orphanNodes.size() > 0) {
            // The pool is added only when it is non-empty, because the constructor rejects an
            // empty list.
            list.add(new Graphlet(graph, orphanNodes, AFTER_ALL_OTHERS_ORDER));
        }

        Graphlet[] graphs = new Graphlet[list.size()];
        list.toArray(graphs);

        // sort in terms of ordinal value, and then size ... we want to force
        // not-orphans to be BEFORE orphans
        com.miretra.util.data.Sorting.sort(graphs);
        return graphs;
    }

    /**
     * Order values matter only relative to each other. Interesting graphlets must compare lower
     * than the pooled orphans.
     */
    private static final int FIRST_INTERESTING_NODES_ORDER = 1;

    private static final int AFTER_ALL_OTHERS_ORDER = 2;

    public final Graph graph;

    private final List nodes;

    private final int order;

    /**
     * Throws IllegalArgumentException for a null or empty list, so every graphlet has at least one
     * node.
     */
    public Graphlet(Graph graph, List list, int ordinal) {

        if (list == null || list.size() == 0) {

            throw new IllegalArgumentException(
                "Graphlet must contain at least one node");

        }

        this.graph = graph;
        // The list is wrapped, not copied, so later changes to the caller's list still show
        // through getNodes.
        this.nodes = Collections.unmodifiableList(list);
        this.order = ordinal;

    }

    @Override
    public String toString() {
        return "Graphlet of " + nodes.size();
    }

    /**
     * The Nodes contained in this Graphlet.
     * 
     * @return An unmodifiable List of Nodes.
     */
    public List getNodes() {
        return nodes;
    }

    private Graph subgraph = null;

    /**
     * Gets a subgraph of the nodes contained in this Graphlet. Note that this
     * method may be expensive if used repeatedly. If this graphlet's subgraph
     * must be invalidated because the underlying Graph has changed, then call
     * {@link #reset()} beforehand.
     * 
     * @return A lazy-initialized subgraph.
     */
    public Graph getSubgraph() {
        // The subgraph is built once and cached. After the underlying graph changes, call reset,
        // or the old subgraph keeps being returned.
        if (subgraph == null) {
            subgraph = GraphMerger.subgraph(graph, nodes);
        }
        return subgraph;
    }

    /**
     * Resets this graphlet (invalidates the underlying lazy-initialized
     * subgraph).
     */
    public void reset() {
        subgraph = null;
    }

    /**
     * This is the result of how the graphlet was created in
     * {@link #split(Graph, boolean)}. A value of
     * 
     * <pre>
     * 1 &lt;= order &lt; 2
     * </pre>
     * 
     * indicates a member of an ordered list of interesting components. A value
     * of order equal to 2 indicates that this Graphlet contains all of the
     * non-participating components of the graph.
     */
    public int getOrder() {
        return order;
    }

    @Override
    public int compareTo(Object oth) {
        if (oth != null && oth instanceof Graphlet) {
            Graphlet other = (Graphlet) oth;
            // Order decides first and node count breaks ties. For example, order 1 with 5 nodes
            // sorts before order 2 with 1 node.
            int c = this.order - other.order;
            if (c == 0) {
                c = this.nodes.size() - ((Graphlet) oth).nodes.size();
            }
            return c;
        } else {
            // Anything that is not a Graphlet compares as equal.
            return 0;
        }
    }
}
