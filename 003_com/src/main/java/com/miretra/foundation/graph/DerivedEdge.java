package com.miretra.foundation.graph;

/**
 * A wrapper of edge linking wrappers of nodes.
 */
public class DerivedEdge extends Edge {

    /**
     * Default constructor. Copies flags and weight from the base edge.
     */
    public DerivedEdge(Node from, Node to, Edge base) {
        super(from, to);
        this.sourceEdge = base;
        // Flags and weight are copied once here. Later changes to the base edge are not reflected.
        setFlags(base.getFlags());
        setWeight(base.getWeight());
    }

    public final Edge getSourceEdge() {
        return sourceEdge;
    }

    /**
     * The base edge from which this was derived.
     */
    protected final Edge sourceEdge;
}
