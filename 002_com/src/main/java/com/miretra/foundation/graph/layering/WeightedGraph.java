package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.copy.CopiedGraph;
import com.miretra.foundation.graph.copy.CopiedNode;
import com.miretra.foundation.graph.copy.WrappedEdge;

/**
 * Same as a CopiedGraph, but sensitive to the FeedbackSet's specialised
 * edges.
 */
class WeightedGraph extends CopiedGraph
{
	final FeedbackSetFinder owner;
	
	WeightedGraph(FeedbackSetFinder owner, Graph g)
	{
		// The super constructor calls createEdge before owner is set, so the FeedbackEdges get a
		// null owner.
		super(g);
		this.owner=owner;
	}
	

	// method of CopyFactory interface
	@Override
	public WrappedEdge createEdge(CopiedNode source, CopiedNode target, Edge original)
	{
		return new FeedbackEdge(owner,source,target,original);	
	}
	
}
