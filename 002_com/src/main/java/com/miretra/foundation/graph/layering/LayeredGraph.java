package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.FeedbackFinder;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.copy.CopiedGraph;
import com.miretra.foundation.graph.copy.CopiedNode;
import com.miretra.foundation.graph.copy.WrappedEdge;

import java.util.ArrayList;
import java.util.List;

/**
 * A CopiedGraph with an additional layering applied to it. Various metrics for gauging the
 * value of a layering are available (see layerMetrics() method).<P>
 */
public class LayeredGraph extends CopiedGraph
{		
	protected Layer[] layers;
	
	/**
	 * Just copies the supplied graph, without layering it.
	 */
	protected LayeredGraph(Graph g)
	{
		super(g);
	}
	
	public LayeredGraph(Graph g, FeedbackFinder fef)
	{
		this(g);
        		
		// detach the feedback edges
        Edge[] feedback=fef.findFeedbackEdges(this);
        // Feedback edges are removed only while layers are built and are always reattached at the
        // end, so span can turn negative on them.
        for(int i=0;i<feedback.length;i++) feedback[i].disconnect();
				
		// do the layering
		
		List layerList=new ArrayList();
		
		while(true)
		{			
			// rebuild the ready list
			boolean pending=false;
			List ready=new ArrayList();
			
			NodeIterator t=nodeIterator();
			while(t.hasNext())
			{
			    RankedNode cj=(RankedNode)t.next();
			    if(!cj.isAssigned()) 
				{
				    pending=true;
				    // A node is ready when all of its predecessors sit in earlier layers, so every
				    // remaining edge goes from a lower layer to a higher one.
				    if(cj.isReady()) ready.add(cj);
				}
			}
			
			// were any new nodes ready?
			if(ready.size()>0) layerList.add(new Layer(this,layerList.size(),ready));
			
			// nodes remain but none are ready?
			else if(pending) throw new IllegalStateException("Graph appears to be cyclic (FES failed)");
			
			// all nodes are done
			else break;								
			
		}
			
		// store the layers
		this.layers=new Layer[layerList.size()];
		layerList.toArray(this.layers);
		
		// put the feedback edges back in
		for(int i=0;i<feedback.length;i++) feedback[i].connect();
		
	}
	
	public int layerCount() { return layers.length; }
	
	public Layer getLayer(int n) { return layers[n]; }
	
	// method of CopyFactory interface
	@Override
	public CopiedNode createNode(CopiedGraph g, Node n)
	{
		return new RankedNode(this,n);
	}
		
	// method of CopyFactory interface
	@Override
	public WrappedEdge createEdge(CopiedNode source, CopiedNode target, Edge original)
	{
		// The super constructor calls this before this class's fields are set.
		return new SpanEdge(this,source,target,original);	
	}
	
	
	public LayerMetrics layerMetrics()
	{
		return new LayerMetrics(this);
	}

}
