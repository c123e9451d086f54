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
	
	private static final ThreadLocal<FeedbackSetFinder> PENDING_OWNER = new ThreadLocal<FeedbackSetFinder>();
	
	WeightedGraph(FeedbackSetFinder owner, Graph g)
	{
		// The super constructor calls createEdge before owner is set, so the owner is handed
		// over through PENDING_OWNER while it runs.
		super(withPendingOwner(owner, g));
		PENDING_OWNER.remove();
		this.owner=owner;
	}
	
	private static Graph withPendingOwner(FeedbackSetFinder owner, Graph g)
	{
		PENDING_OWNER.set(owner);
		return g;
	}
	

	// method of CopyFactory interface
	@Override
	public WrappedEdge createEdge(CopiedNode source, CopiedNode target, Edge original)
	{
		FeedbackSetFinder o = owner != null ? owner : PENDING_OWNER.get();
		return new FeedbackEdge(o,source,target,original);	
	}
	
}
