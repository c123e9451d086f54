/*
 * Represents one node of a UnionGraph as a pair of parent nodes, one per side. The constructor
 * checks the pair and passes its non-null member to the Node superclass, then keeps the pair so
 * that getSide, getEnd and describe can report which parent graphs hold the node.
 */
package com.miretra.foundation.graph.union;

import com.miretra.foundation.graph.Element2;
import com.miretra.foundation.graph.Node;

/**
 * A implementation of a union node, and so a paired left/right member.
 */
public class UnionNode extends Node implements UnionElement {
    
    private static Node pickNode(Node[] nodes) {
        if (nodes==null || nodes.length != 2)
            throw new IllegalArgumentException("Nodes arg must be a valid 2-dimension Node array!");
        if (nodes[0]==null && nodes[1]==null)
            throw new IllegalArgumentException("Nodes cannot both be null!");
        if (nodes[0]!=null && nodes[1]!=null) 
            if (!nodes[0].getKey().equals(nodes[1].getKey()))
                throw new IllegalArgumentException("Nodes in node pair must share same key!");
         // When both sides are present, side 0 is the one given to the superclass.
         return nodes[0]!=null ? nodes[0] : nodes[1];
    }

    private final Node[] ends;

    UnionNode(UnionGraph union, Node[] nodes) {
        super(union, pickNode(nodes));
        // Keeps the caller's array itself, so ends[side] is null exactly where that parent graph
        // lacks the node.
        this.ends = nodes;
    }
    
    @Override
    public Element2 getSide(int side) {
        return ends[side];
    }
    
    public Node getEnd(int side) {
        return ends[side];
    }   
    
    @Override
    public String describe() {
        return UnionGraph.sideLabel(this);
    }

 
}
