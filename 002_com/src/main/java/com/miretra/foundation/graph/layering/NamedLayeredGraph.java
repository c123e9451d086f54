package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.FeedbackFinder;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.copy.CopiedGraph;
import com.miretra.foundation.graph.copy.CopiedNode;
import com.miretra.foundation.graph.copy.WrappedEdge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A CopiedGraph with an additional layering applied to it.<P>
 */
public class NamedLayeredGraph extends CopiedGraph
{
	protected NamedLayer[] layers;

	/**
	 * Just copies the supplied graph, without layering it.
	 */
	protected NamedLayeredGraph(Graph g)
	{
		super(g);
	}

	public NamedLayeredGraph(Graph g, FeedbackFinder fef)
	{
		this(g);

		// detach the feedback edges
		Edge[] feedback=fef.findFeedbackEdges(this);
		for(int i=0;i<feedback.length;i++) feedback[i].disconnect();

		// do the layering

		List layerList=new ArrayList();

		while(true)
		{
			// rebuild the ready list
			boolean pending=false;
			List ready=new ArrayList();

			List nodes=new ArrayList(getNodes());
			// Nodes are sorted so each layer is built in a fixed order.
			Collections.sort(nodes);

			for (Iterator nit=nodes.iterator();nit.hasNext();)
			{
				NamedNode cj=(NamedNode)nit.next();
				if(!cj.isAssigned())
				{
				    pending=true;
				    if(cj.isReady()) ready.add(cj);
				}
			}

			// were any new nodes ready?
			if(ready.size()>0) layerList.add(0,new NamedLayer(this,layerList.size(),ready));

			// nodes remain but none are ready?
			else if(pending) throw new IllegalStateException("Graph appears to be cyclic (FES failed)");

			// all nodes are done
			else break;

		}

		// store the layers
		this.layers=new NamedLayer[layerList.size()];
		layerList.toArray(this.layers);

		// put the feedback edges back in
		for(int i=0;i<feedback.length;i++) feedback[i].connect();

	}

	public int layerCount() { return layers.length; }

	public NamedLayer getLayer(int n) { return layers[n]; }

	// method of CopyFactory interface
	@Override
	public CopiedNode createNode(CopiedGraph g, Node n)
	{
		return new NamedNode(this,n);
	}

	// method of CopyFactory interface
	@Override
	public WrappedEdge createEdge(CopiedNode source, CopiedNode target, Edge original)
	{
		return new LayerEdge(this,source,target,original);
	}

}
