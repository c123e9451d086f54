package com.miretra.foundation.graph;

import com.miretra.core.InstanceCounter;
import com.miretra.core.items.Item;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * A node in a graph. Nodes are responsible for managing the lists of other nodes they are connected to with outgoing and
 * incoming edges.<br> Each of these sets of edges is managed by the Node, not by the associated Edge instances.<br>
 * Nodes originating in a Graph are never moved from one graph to another.
 */
public class Node implements Item, HasGraph {

    /**
     * The graph this node belongs to (never changed)
     */
    public final Graph graph;

    /**
     * The associated modelling item
     */
    public final Item value;

    /**
     * Flag used in graph traversal
     */
    public boolean visited = false;

    /**
     * Counts live instances
     */
    public final static InstanceCounter instanceCount = new InstanceCounter();

    /**
     * Outgoing edges at index 0, incoming edges at index 1
     */
    private final List[] edges = {new ArrayList(), new ArrayList()};

    /**
     * Default constructor.
     *
     * @param graph The graph to which this node belongs
     * @param value The associated value
     */
    protected Node(Graph graph, Item value) {
        this.graph = graph;
        this.value = value;
        // Counts every construction. finalize undoes the count, so the number tracks nodes not yet
        // finalized.
        instanceCount.count++;
    }

    @Override
    protected void finalize() throws Throwable {
        instanceCount.count--;
        super.finalize();
    }

    /**
     * Returns the graph this node belongs to.
     */
    public final Graph getGraph() {
        return graph;
    }

    /**
     * Convenience method. Delegates call to associated item.
     */
    public final Object getKey() {
        return value.getKey();
    }

    /**
     * Returns the edges in or out of this node.
     *
     * @param side Which side of the graph to traverse: 0 for outgoing, 1 for incoming
     * @return A list of edges in or out of this node.
     */
    public final List getEdges(int side) {
        // This returns a fresh list on every call, so callers may add or remove edges while
        // walking it without disturbing this node's own lists.
        List ret = new ArrayList();
        for (Iterator i = edges[side].iterator(); i.hasNext();) {
            Edge edge = (Edge) i.next();
            ret.add(edge);
           }
        return ret;
    }

    /**
     * Returns the label of the associated item.
     */
    public String getLabel() {
        return this.value.toString();
    }

    /**
     * Returns the number of edges into or out of this node. If <code>measureWeight</code> is true, sums the weights of
     * the Edges instead of counting them.
     *
     * @param side          Which side of the graph to traverse: 0 for outgoing, 1 for incoming
     * @param measureWeight Whether the weight instead of just count of arcs should be returned.
     */
    public final int getDegree(int side, boolean measureWeight) {
        // The count covers edges only. With measureWeight, three edges of weight 2 give 6 instead
        // of 3.
        if (!measureWeight) return getEdges(side).size();
        int ret = 0;
        for (EdgeIterator i = edgeIterator(side); i.hasNext();)
            ret += i.next().getWeight();
        return ret;
    }

    /**
     * Utility method for normalizing connectivity processing.
     *
     * @param side Which side of the graph to iterate over
     */
    public final EdgeIterator edgeIterator(int side) {
        return new EdgeIterator(getEdges(side).iterator());
    }

    /**
     * Returns the edge from this node to the given node referred to. Returns null if none exists.
     *
     * @param to We will look for an Edge from this node to the one specified.
     */
    public final Edge getEdgeTo(Node to) {
        // This is a linear scan of the outgoing edges. connect and addEdge keep at most one edge
        // per target, so the first match is the only one.
        for (Edge edge : (List<Edge>) getEdges(0)) {
            if (edge.to == to) return edge;
        }
        return null;
    }

    /**
     * Connects to the given node, creating the edge through the graph if none exists yet.
     *
     * @return The edge used for this connection. Never returns null.
     */
    public final Edge connect(Node to) {
        if (to == null) throw new IllegalArgumentException();
        // connect is idempotent: an existing edge to the same target is returned and no second
        // edge is made.
        Edge ret = getEdgeTo(to);
        if (ret == null) {
            // The graph builds the edge so that subclasses can supply their own Edge type. Both
            // endpoint lists are updated here, because nodes own their edge lists.
            ret = graph.createEdge(this, to);
            edges[0].add(ret);
            to.edges[1].add(ret);
        }
        return ret;
    }

    /**
     * Disconnects this node from all of its edges. It is removed from its graph.
     */
    final public void disconnect() {
        for (int side = 0; side <= 1; side++) {
            // Removing edges changes this node's lists, so each side is walked over a snapshot.
            final List all = new ArrayList(getEdges(side));
            EdgeIterator i = new EdgeIterator(all.iterator());
            while (i.hasNext())
                i.next().removeFromFrom();
        }
        // The node leaves the graph only after all its edges are detached.
        graph.removeNode(this);
    }

    /**
     * Returns true iff this node has a subgraph
     */
    public final boolean hasSubgraph() {
        return findSubgraph() != null;
    }

    /**
     * Returns the subgraph if this node is Nestable. Null otherwise
     */
    public final Graph findSubgraph() {
        return this instanceof Nestable ? ((Nestable) this).getSubgraph() : null;
    }

    /**
     * Returns this or a resolved version of this node
     */
    public Node resolve() {
        return this;
    }

    /**
     * Returns value.toString()
     */
    @Override
    public String toString() {
        return value.toString();
    }

    /**
     * Adds the given edge, which must start at this node.
     *
     * @param edge - the edge to add
     */
    final void addEdge(Edge edge) {
        // An added edge must start here and must not duplicate an existing target. Both the
        // outgoing list here and the incoming list at the target are updated.
        if (edge.from != this) throw new IllegalArgumentException(); // can't re-route!
        if (getEdgeTo(edge.to) != null) throw new IllegalArgumentException(); // can't have an edge already existing.
        edges[0].add(edge); // add edge outwards from this object
        edge.to.edges[1].add(edge); // and inwards to the target object
    }

    /**
     * Removes the given edge.
     *
     * @param edge - the edge to remove
     */
    final void removeEdge(Edge edge) {
        // The edge is removed from both endpoint lists, matching addEdge.
        edges[0].remove(edge);
        edge.to.edges[1].remove(edge);
    }

    void trimEdges() {
        ((ArrayList) edges[0]).trimToSize();
        ((ArrayList) edges[1]).trimToSize();
    }

    /**
     * Method Node.findPath.
     *
     * @param endNode    the end node for the path to find
     * @param side       the side to traverse
     * @param oneWayOnly passed negated to the search
     * @return Path the path to be found if it exists
     */
    public final Path findPath(Node endNode, byte side, boolean oneWayOnly) {
        final Stack stack = new Stack();
        // On success the stack holds the edges in order from this node to endNode. null means no
        // such path exists.
        return searchPath(endNode, side, stack, new HashSet(), !oneWayOnly) ?
                new Path(stack) :
                null;
    }

    /**
     * Nodes added to track are never removed on backtracking, so each node is explored at most
     * once per search, even through branches that failed.
     */
    private  boolean searchPath(final Node endNode, final byte side, final Stack stack, Set<Node> track, final boolean reverse) {

        track.add(this);

        // Pass 0 only looks for an edge straight to endNode. Pass 1 descends through the other
        // neighbours.
        for (int s = 0; s < 2; s++) {
            for (EdgeIterator en = edgeIterator(side); en.hasNext();) {
                Edge arc = en.next();
                Node other = arc.otherEndpoint(side);
                if (track.contains(other)) continue; // never hit anything twice!
                if (other == endNode) {
                    // At the start node the stack is empty, so a direct edge is skipped. A path
                    // found from the top therefore has at least two edges, which
                    // removeRedundantEdges relies on.
                    if (stack.size() > 0) { // never accept the first hit
                        stack.push(arc);
                        return true;
                    } else continue;
                } else if (s > 0) {
                    // haven't found the node yet; try next step
                    stack.push(arc);
                    // If the recursive search fails, the edge pushed above is popped so the stack
                    // stays a valid path prefix.
                    if (other.searchPath(endNode, side, stack, track, false)) {
                        return true;
                    } else stack.pop();
                }
            }
        }

        return false;
    }
}
