package com.miretra.foundation.filter;

/**
 * A small object representing an ordered pair of distinct nodes of the same view.
 *
 */
public class NodePair {

    /*
     * A small array of node wrappers
     *
     */
    protected final HierarchyNode[] nodes = new HierarchyNode[2];

    /**
     * Invariant: both nodes are non-null, belong to the same view and are different objects.
     */
    public NodePair(HierarchyNode n1, HierarchyNode n2) {

        if (n1 == null || n2 == null)
            throw new IllegalArgumentException("Null node");

        if (n1.getTree() != n2.getTree())
            throw new IllegalArgumentException("Nodes do not belong to the same view");

        if (n1 == n2)
            throw new IllegalArgumentException("From and to node the same");

        this.nodes[0] = n1;
        this.nodes[1] = n2;
    }

    /**
     * Side 0 is the first node and side 1 the second. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public final HierarchyNode getNode(byte side) {
        return this.nodes[side];
    }

    /**
     * Returns the node on the side opposite to the given side.
     *
     * @param side - the side identifying the node.
     * @return the opposite node, i.e. the other node making the node pair.
     */
    public final HierarchyNode getOppositeNode(byte side) {
        return this.nodes[com.miretra.foundation.graph.Edge.invert(side)];
    }

    @Override
    public String toString() {
        return new StringBuffer().append(this.nodes[0]).append(" / ").append(this.nodes[1]).toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof NodePair))
            return false;

        NodePair nw = (NodePair) obj;

        // Compares by identity and order, so (a, b) differs from (b, a). An Edge equals a plain
        // NodePair with the same nodes.
        return this.nodes[0] == nw.nodes[0] && this.nodes[1] == nw.nodes[1];
    }

    @Override
    public int hashCode() {
        // Order-sensitive, matching equals.
        return this.nodes[0].hashCode() * 2 + this.nodes[1].hashCode();
    }

    /**
     * Returns a new NodePair made of the children of the two nodes' common ancestor
     * that lead towards each of the two nodes, or <code>null</code> when both lead
     * through the same child.
     *
     * @return <code>NodePair</code> or <code>null</code>
     */
    public NodePair reversePair() {
        // Example: for a.b.x and a.c.y, the common ancestor is a and the result is (a.b, a.c).
        HierarchyNode na = this.nodes[0].commonAncestor(this.nodes[1]), na0, na1;
        na0 = na.childTowards(this.nodes[0]);
        na1 = na.childTowards(this.nodes[1]);

        // The null check must come first, because the constructor rejects identical nodes.
        return na0 == na1 ? null : new NodePair(na0, na1);
    }

}
