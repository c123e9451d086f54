package com.miretra.foundation.graph.union;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Element2;
import com.miretra.foundation.graph.Node;

/**
 * A variant of Edge that works with a UnionGraph. This is not expected
 * to be instantiated independently.
 */
public class UnionEdge extends Edge implements UnionElement {

    /**
     * Index 0 holds the edge from graph A and index 1 the edge from graph B. Either may be null.
     */
    private final Edge[] children = new Edge[2];
    
    /**
     * A UnionEdge is not expected to be instantiated directly, so it has
     * package access only. See UnionGraph for more details.
     */
    UnionEdge(Node a, Node b) {
        super(a,b);
    }
    
    /**
     * Only the first child attached sets flags and weight. A later child on the opposite side
     * leaves them unchanged.
     */
    void attach(Edge child, int side) {
        children[side] = child;
        if (children[UnionGraph.opposite(side)]==null) {
            // if the other child is not yet attached, copy flags and
            // weight from this child
            setFlags(child.getFlags());
            setWeight(child.getWeight());
        }
    }

    @Override
    public Element2 getSide(int side) {
        return children[side];
    }
    
    public Edge getChild(int index) {
        return children[index];
    }
    
    @Override
    public String describe() {
        return UnionGraph.sideLabel(this);
    }
    
    /**
     * Side A weight minus side B weight, e.g. 5 and 3 give 2. Returns 0 when either child is
     * missing.
     */
    public int getWeightDiff() {
        try {
            return getChild(0).getWeight() - getChild(1).getWeight();
        }
        catch (NullPointerException e) { }        
        return 0;
    }

    public int getFlagDiff() {
        try {
            return getChild(0).getFlags() - getChild(1).getFlags();
        }
        catch (NullPointerException e) { }        
        return 0;
    }

}
