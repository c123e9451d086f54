package com.miretra.foundation.graph.union;

import com.miretra.foundation.graph.Element2;

/**
 * Represents any Node or Edge that can appear in a UnionGraph.
 */
public interface UnionElement extends Element2 {

    /**
     * Returns the member of the union represented by this instance
     * for the given side (0 = A, 1 = B).
     */
    Element2 getSide(int side);
    
    /**
     * Returns a description string saying which side(s) this node or edge
     * appears in.
     */
    String describe();
    
}
