/*
 * Node of a union graph pairing the nodes from each side that share one key; one side may be
 * absent.
 */
package com.miretra.foundation.graph.union;

import com.miretra.foundation.graph.GraphElement;
import com.miretra.foundation.graph.Node;

/**
 * A node in a UnionGraph.
 */
public class MemberNode extends Node implements Membership {

    /**
     * Requires a two-element array with at least one node, and equal keys when both are present;
     * returns the first non-null node for the superclass constructor.
     */
    private static Node checkNodes(Node [] ns) {
        if(ns !=null && ns.length==2) {
            if(ns[0] == null && ns[1] == null)
                throw new IllegalArgumentException(
                    "Nodes cannot both be null!");
            else if(ns[0]!=null && ns[1]!=null)
                if (!ns[0].getKey().equals(ns[1].getKey()))
                   throw new IllegalArgumentException(
                        "Nodes in node pair must share same key!");

            return ns[0] != null ? ns[0] : ns[1];
        }
        throw new IllegalArgumentException(
            "Nodes arg must be a valid 2-dimension Node array!");
    }

    private final Node[] nodes;

    MemberNode(UnionGraph g, Node[] ns) {
        super(g, checkNodes(ns));
        // The array is kept as passed, so getNode gives null for a side on which the node does not
        // exist.
        this.nodes = ns;
    }

    @Override
    public GraphElement getElement(int side) { return nodes[side]; }
    public Node getNode(int side) { return nodes[side]; }
    @Override
    public String describe() { return UnionGraph.describe(this); }

}
