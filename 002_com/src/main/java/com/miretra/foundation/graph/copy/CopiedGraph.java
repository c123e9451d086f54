package com.miretra.foundation.graph.copy;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;

public class CopiedGraph extends Graph implements CopyFactory
{
	protected final Graph original;
	
	/**
	 * Creates a basic copy using default
	 * factory methods for creating regular CopiedNodes etc.
	 */
	public CopiedGraph(Graph original)
	{
		this(original,null);
	}
		
	/**
	 * Creates a copy using the supplied factory to create this graph's nodes,
	 * edges and nested graphs. A null factory means this graph's own methods.
	 */
	public CopiedGraph(Graph original, CopyFactory factory)
	{
		this.original=original;
				
		// Passing null makes this graph its own factory, so subclasses that override the create
		// methods shape their own copies.
		if(factory==null) factory=this;
		
		// copy all the nodes
		NodeIterator t=original.nodeIterator();
		while(t.hasNext())
		{
			Node n=t.next();			
	
			CopiedNode copy=factory.createNode(this,n);
			// Nodes are inserted before any edges are made so that findNode can resolve every edge
			// target in the second pass.
			addNode(copy);
			
			// any nested graph?
			Graph nested=n.getOwningGraph();
			if(nested!=null) copy.nestedGraph=factory.createGraph(nested);
		}
	
		// now copy in the edges		
		t=nodeIterator();
		while(t.hasNext())
		{
		
			CopiedNode cj=(CopiedNode)t.next();
			
			// Only edge direction 0 of each original node is walked, so each edge is copied once,
			// from its source side.
			EdgeIterator r=cj.original.iterateEdges(0);
			while(r.hasNext())
			{
				Edge e=r.next();
				// The target is looked up in this graph by the key of the original endpoint's
				// value, relying on copied nodes sharing the original values.
				Edge copy=factory.createEdge(cj,
						(CopiedNode)findNode(e.getNodeAt((byte)1).getKey(),true),
						e);
				// The edge is created detached and only joins the graph when attached here.
				copy.connect();
			}
		}
	}	
	
	// method of CopyFactory interface
	@Override
	public CopiedNode createNode(CopiedGraph ug, Node n)
	{
		return new CopiedNode(this,n);
	}
	
	// method of CopyFactory interface
	@Override
	public WrappedEdge createEdge(CopiedNode source, CopiedNode target, Edge original)
	{
		return new WrappedEdge(source,target,original);	
	}
	
	// method of CopyFactory interface
	@Override
	public CopiedGraph createGraph(Graph g)
	{
		// Nested graphs are always copied with the default factory, whatever factory built the
		// outer graph.
		return new CopiedGraph(g);	
	}
	
}
