package com.miretra.foundation.graph.transform;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.util.keys.Keyed;

/**
 * Base class for a number of classes that implement Transformation using a graph
 * technique. Subclasses need to provide a method for mapping node values from
 * an original graph to a transformed graph.
 */

public abstract class GraphTransformer implements Transformation
{
	
	/** Maps this node value into the transformed graph, or returns null to drop the node. */
	protected abstract Keyed mapNode(Keyed original);
	
		
	@Override
	public final Graph transform(Graph original)
	{
		// Nodes that map to the same item collapse into one node, since getOrAddNode is called with the
		// mapped item for every original node.
		Graph g=new Graph();
		
		NodeIterator t=original.nodeIterator();
		while(t.hasNext())
		{
			Node n=t.next();
			
			Node target=findTarget(g,n);
			
			if(target!=null)
			{
				EdgeIterator r=n.iterateEdges(0);
				while(r.hasNext())
				{
					Edge e=r.next();
					Node r2=findTarget(g,e.to);
					
					// note we ignore cycles introduced between contracted vertexes						
					if(r2!=null && target!=r2) target.getOrCreateEdge(r2).addWeight(e.getWeight());
				}
			}				 
		}
	
		return g;
		
	}
	
	private Node findTarget(Graph target, Node n)
	{
		Keyed mapped=mapNode(n.item);
		
		// Dropping a node with null also drops every edge touching it, on either end.
		return mapped==null ? null : target.getOrAddNode(mapped);
	}	
	
}
