package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.cycle.Cycle;
import com.miretra.foundation.graph.cycle.CycleDetector;
import com.miretra.foundation.graph.copy.WrappedEdge;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Finds a feedback edge set by repeatedly scoring the edges of the detected
 * cycles and removing the highest-scoring edge of each cycle not yet broken.
 */
public class FeedbackSetFinder extends AbstractFinder
{
	
	public FeedbackSetFinder(CycleDetector algorithm)
	{
		super(algorithm);	
	}
	
	
	@Override
	public Edge[] findFeedbackEdges(Graph g)
	{
		Set found=new HashSet();

		// Work is done on a copy with FeedbackEdges, so detaching edges here leaves the caller's
		// graph unchanged.
		WeightedGraph weighted=new WeightedGraph(this,g);
		
		// Repeats until the copy is acyclic; each pass detaches at least one edge from each cycle
		// it finds, so the loop ends.
		while(true)
		{
			List cycles=algorithm.findCycles(weighted);
			if(cycles.size()==0) break;
			
			// score each edge by the costs of the cycles it is in
			
			// zero all the scores
			EdgeIterator t=weighted.edgeIterator();
			while(t.hasNext()) ((FeedbackEdge)t.next()).score=0;
						
			Iterator t2=cycles.iterator();
			while(t2.hasNext()) 
			{
				Cycle c=(Cycle)t2.next();
				// Example: in a cycle of cost 10, an edge of weight 3 scores 7 from that cycle;
				// cheap edges in costly cycles score highest and are cut first.
				int cost=c.totalWeight();
				for(int i=0;i<c.size();i++)
				{
					FeedbackEdge e=(FeedbackEdge)c.getEdge(i);
					e.score+=(cost-e.getWeight());
				}				
			}
			
			// break each cycle at its highest-scoring edge
			
			t2=cycles.iterator();
			while(t2.hasNext())
			{
				Cycle c=(Cycle)t2.next();
				// A cycle that shares an edge already cut in this pass is skipped, so one cut can
				// break several cycles.
				Edge e=selectEdge(c,found);
				if(e!=null) 
				{
					e.disconnect();
					found.add(e);
				}
			}			
		}
				
		// map back to the original edges
        Edge[] result=new Edge[found.size()];
        Iterator t2=found.iterator();
        int i=0;
        while(t2.hasNext()) result[i++]=((WrappedEdge)t2.next()).getOriginal();

		return result;		
	}
	
	/** 
	 * Returns the edge having highest score in a cycle. Returns null if the
	 * cycle already contains a removed edge.
	 */
	private Edge selectEdge(Cycle c, Set found)
	{
		FeedbackEdge found2=null;
		
		for(int i=0;i<c.size();i++)
		{
			FeedbackEdge e=(FeedbackEdge)c.getEdge(i);
			
			// has this cycle already been broken?
			if(found.contains(e)) return null;
			
			// Ties keep the earlier edge, since only a strictly higher score replaces it.
			if(found2==null || e.score>found2.score) found2=e;
		}
		
		return found2;
	}
	
}
