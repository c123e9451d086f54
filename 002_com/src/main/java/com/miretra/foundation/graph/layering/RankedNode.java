package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.copy.CopiedNode;

/**
 * Keeps a reference to the node's owner, and its layering attributes.
 */
public class RankedNode extends CopiedNode implements Comparable
{
	final LayeredGraph owner;
	
	Layer layer=null;
	int index=-1;
	
	RankedNode(LayeredGraph g, Node original)
	{
		super(g,original); 
		this.owner=g;
	}
  
  /**
   * Returns true if all the predecessors to this node have been layered.
   */
  final boolean isReady()
  {
  	EdgeIterator r=iterateEdges(1);
  	while(r.hasNext()) if(!((RankedNode)r.next().from).isAssigned()) return false;
    return true;
  }
  
  final boolean isAssigned() { if(layer!=null) return true; else return false; }

	/**
	 * Sort alphabetically.
	 */
	@Override
	public int compareTo(Object obj)
	{
		// Any other type sorts as smaller, so comparing with a non-RankedNode does not give a
		// consistent order.
		if(obj instanceof RankedNode) return getOriginal().toString().compareTo(((RankedNode)obj).getOriginal().toString());
		else  return -1;	
	}
  	
	
}
