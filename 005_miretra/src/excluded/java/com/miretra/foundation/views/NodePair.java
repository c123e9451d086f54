package com.miretra.foundation.views;


/*
 * Class representing a relation from one node to another. It also provides
 * convenient methods for interpreting relationships between 2 nodes.
 */
public class NodePair {

    final protected Item[] ends = new Item[2];

    public NodePair(Item from, Item to) {

        // Null is checked first so that the getView comparison below cannot fail on a missing end.
        if (from == null || to == null)
            throw new IllegalArgumentException("Null node");

        if (from.getView() != to.getView())
            throw new IllegalArgumentException(
                    "Nodes do not belong to the same view");

        if (from == to)
            throw new IllegalArgumentException("From and to node the same");

        this.ends[0] = from;
        this.ends[1] = to;

    }

    /**
     * End 0 is the from item and end 1 the to item; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    final public Item getEnd(byte end) {
        return this.ends[end];
    }

    final public Item getEndFor(byte direction) {
        return this.ends[com.miretra.foundation.graph.Edge.invert(direction)];
    }

    public String toString() {
        return ends[0] + " / " + ends[1];
    }

    /**
     * Ordered identity comparison, so (a, b) does not equal (b, a).
     */
    public boolean equals(Object other) {
        if (other == null || !(other instanceof NodePair))
            return false;
        NodePair o = (NodePair) other;
        return this.ends[0] == o.ends[0] && this.ends[1] == o.ends[1];
    }

    public int hashCode() {
        return this.ends[0].hashCode() * 2 + this.ends[1].hashCode();
    }

    /**
     * Find the nearest relevant difference between the two paired nodes. If
     * both ends have the same parent, the difference is between the two ends
     * themselves, otherwise it is between two sibling ancestors.
     */

    public NodePair getDifference() {

        // Returns null when both ends lead to the same child of their common ancestor.
        Item mutualAncestor = ends[0].findCommonAncestor2(ends[1]);
        Item diff0 = mutualAncestor.findChildTowards(ends[0]);
        Item diff1 = mutualAncestor.findChildTowards(ends[1]);

        return (diff0 == diff1) ? null : new NodePair(diff0, diff1);

    }

}
