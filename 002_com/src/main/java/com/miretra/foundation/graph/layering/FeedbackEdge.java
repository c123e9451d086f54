/*
 * Edge of the weighted copy that FeedbackSetFinder scores and may disconnect to break cycles.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.copy.CopiedNode;
import com.miretra.foundation.graph.copy.WrappedEdge;

/**
 * WrappedEdge that knows about its owner.
 */
class FeedbackEdge extends WrappedEdge
{
	/**
	 * Reset to zero each round, then raised by each containing cycle's total weight minus this
	 * edge's own weight.
	 */
	int score=0;	
	
	final FeedbackSetFinder owner;
	
	FeedbackEdge(FeedbackSetFinder owner, CopiedNode source, CopiedNode target, Edge original)
	{
		super(source,target,original);
		this.owner=owner;
	}
	
}
