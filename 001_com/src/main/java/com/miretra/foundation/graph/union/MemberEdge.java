/*
 * Edge of a union graph holding up to one source edge for each side, 0 and 1, and reporting which
 * sides contain it.
 */
package com.miretra.foundation.graph.union;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.GraphElement;
import com.miretra.foundation.graph.Node;

/**
 * An edge in a UnionGraph.
 */
public class MemberEdge extends Edge implements Membership {

    private final Edge [] sides = new Edge[2];

    MemberEdge(Node from, Node to) { super(from, to); }

    void attach(Edge e, int side) {
        sides[side] = e;
        // Copies flags and weight only while the opposite side is empty, so the first side
        // attached supplies them.
        if (sides[UnionGraph.opposite(side)]==null) {
            setFlags(e.getFlags());
            setWeight(e.getWeight());
        }
    }

    @Override
    public GraphElement getElement(int side) { return sides[side]; }

    public Edge getEdge(int side) { return sides[side]; }

    @Override
    public String describe() { return UnionGraph.describe(this); }

    /**
     * Left minus right; a missing side throws NullPointerException, caught to give 0.
     */
    public int weightDifference() {
        try { return getEdge(0).getWeight() - getEdge(1).getWeight(); }
        catch(NullPointerException e) { return 0; }
    }

    public int flagDifference() {
        try { return getEdge(0).getFlags() - getEdge(1).getFlags(); }
        catch(NullPointerException e) { return 0; }
    }

}
