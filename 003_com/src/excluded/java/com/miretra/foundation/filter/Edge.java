package com.miretra.foundation.filter;

/**
 * Simple wrapper around an edge in the view graph. This consists of two node wrappers.
 *
 */
public class Edge extends NodePair {

    private final com.miretra.foundation.graph.Edge edge;

    /**
     * The super constructor first checks that both nodes are non-null, in the same view and
     * distinct. Only then is the edge checked.
     */
    Edge(HierarchyNode fromWrapper, HierarchyNode toWrapper, com.miretra.foundation.graph.Edge edge) {

        super(fromWrapper, toWrapper);

        // The wrapped edge
        if (edge == null)
            throw new IllegalArgumentException("Null edge");

        this.edge = edge;
    }

    public Edge(Graph viewModel, com.miretra.foundation.graph.Edge edge) {
        // Both ends must be in the view, otherwise NoSuchElementException is thrown.
        this(viewModel.findNode(edge.from, true), viewModel.findNode(edge.to, true), edge);
    }

    /**
     * Returns the edge wrapped by this edge wrapper.
     *
     * @return edge.
     */
    public com.miretra.foundation.graph.Edge getEdge() {
        return this.edge;
    }

    public int typeOfEdge() {
        // Reports defaultType for the wrapped edge, taken from the settings of the from node's
        // view.
        return this.nodes[0].getTree().options.getSettings().defaultType(this.edge);
    }

    public String nameOfEdge() {
        return this.nodes[0].getTree().options.getSettings().nameOfEdge(this.edge);
    }

    @Override
    public String toString() {
        return new StringBuffer().append(this.nodes[0]).append("-->").append(this.nodes[1]).toString();
    }
}
