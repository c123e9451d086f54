package com.miretra.foundation.graph.copy;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

/**
 * An edge that has an 'original edge' property as well as the usual link to
 * source and target nodes. Originals are useful when say, an edge is moved
 * in a copy, but the graph needs to know about properties of the original.
 */

public class WrappedEdge extends Edge
{
    
    protected final Edge original;
    
    public WrappedEdge(Node source, Node target, Edge original)
	{
        // Kind and weight are copied once at construction, so later changes to the original edge
        // are not seen by this edge.
        super(source,target);
		this.original=original;
		setFlags(original.getFlags());
		setWeight(original.getWeight());
	}
	
	public final Edge getOriginal() { return original; }
	   
}
