/*
 * Layered-graph edge that measures how many layers it crosses.
 */
package com.miretra.foundation.graph.d;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.b.DelegateEdge;

/**
 *  An edge that connects two Layer nodes.
 *
 */
public class SpanEdge extends DelegateEdge {
	
	final LayeredGraph owner;
	
	SpanEdge(LayeredGraph owner, Node from, Node to, Edge original) {
		super(from, to, original);
		this.owner = owner;
	}

	/**
	 * Positive when the target lies in a later layer; both ends must already be placed.
	 */
	public int span() {
		return ((LayerNode)to).layer.index - ((LayerNode)from).layer.index;
	}

}
