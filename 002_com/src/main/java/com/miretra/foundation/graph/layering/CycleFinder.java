package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.cycle.Cycle;
import com.miretra.foundation.graph.cycle.CycleDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class CycleFinder implements CycleDetector
{
	@Override
	public List findCycles(Graph g)
	{
		return findCycles(g,false);
	}
	
	/**
	 * Attempts to find cycles in the supplied graph. Returns a list of
	 * Cycle objects, empty if none were found.
	 */
	private List findCycles(Graph g, boolean first)
	{
		ArrayList c=new ArrayList();
		
		// Visited flags live on the nodes, so they are cleared first; two searches must not run on
		// one graph at the same time.
		g.clearMarks();

		// note we take a copy so we can sort it
		List nds=new ArrayList(g.getNodes());
		// Nodes and edges are sorted so the same graph always yields the same cycles in the same
		// order.
		Collections.sort(nds);
		
		Iterator t=nds.iterator();
		while(t.hasNext())
		{
			Node n=(Node)t.next();
			// A fresh stack per root, since paths never cross between depth-first trees.
			if(!n.marked) visit(c,g,n,new Stack(),first);
		}
			
		return c;
	}

	// depth-first visit that assembles the cycle paths it finds
	private boolean visit(List found, Graph g, Node n, Stack stack,boolean first)
	{
		n.marked=true;
		
		List edges=new ArrayList(n.getEdges(0));
		Collections.sort(edges);

		Iterator t=edges.iterator();
		while(t.hasNext()) 
		{
			Edge e=(Edge)t.next();
			Node child=e.to;

			List segment=null;

            if(!child.marked)
            {
            	stack.push(e);
            	
                // With first set, the search stops at the first cycle found anywhere below.
                if(visit(found,g,child,stack,first) && first) return true;

            	// Pops after each child returns, so the stack always holds the path of edges from
            	// the root to n.
            	stack.pop();

            } else
              for(int i=0;i<stack.size();i++)
              {
                Edge e2=(Edge)stack.elementAt(i);

                // Cross and forward edges to visited nodes that are not on the stack leave segment
                // null, so they add no cycle.
                if(segment!=null) segment.add(e2);
                else if(e2.from==child)
                {
                  segment=new ArrayList();
                  segment.add(e);
                  segment.add(e2);
                }
              }

			if(segment!=null) 
			{
				found.add(new Cycle(segment));
				if(first) return true;
			}   

		}
		return false;
	}
	
}
