package com.miretra.foundation.graph.copy;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

/**
 * Lets a CopiedGraph subclass choose the node, edge and nested-graph types built during the copy;
 * the copy calls these during its own constructor.
 */
public interface CopyFactory
{
	
	/** Creates a node in a copied graph. */
	public CopiedNode createNode(CopiedGraph g, Node original);
	
	/** Creates an edge in a copied graph. */
	public WrappedEdge createEdge(CopiedNode source, CopiedNode target, Edge original);

	/** For nested graphs. */
	public CopiedGraph createGraph(Graph g);
	
}
