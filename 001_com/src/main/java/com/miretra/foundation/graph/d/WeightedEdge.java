package com.miretra.foundation.graph.d;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.b.DelegateEdge;

/**
 * An edge of a FeedbackGraph: a copy of an original edge with the priority that the feedback
 * edge finder gives it for removal.
 */
public class WeightedEdge extends DelegateEdge {

	/** How strongly removing this edge would break the cycles it lies on */
	public int priority = 0;

	/**
	 * from and to are the copied end nodes; original is the source graph's edge that this one
	 * copies.
	 */
	public WeightedEdge(Node from, Node to, Edge original) {
		super(from, to, original);
	}
}
