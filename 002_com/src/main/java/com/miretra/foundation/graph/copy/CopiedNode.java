/*
 * Node in a copied graph that reuses the original node's item and keeps a link back to that
 * original node.
 */
package com.miretra.foundation.graph.copy;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.GraphOwner;

public class CopiedNode extends Node implements GraphOwner
{
	
	protected final Node original;
	
	/**
	 * Set by CopiedGraph only when the original node has an owning graph; otherwise stays null.
	 */
	protected Graph nestedGraph=null;
	
	public CopiedNode(Graph owner, Node original)
	{ 
		super(owner,original.item); 
		this.original=original;	
	}
	
	public final Node getOriginal() { return original; }
	   
	@Override
	public Graph getOwnedGraph() { return nestedGraph; }
	
}
