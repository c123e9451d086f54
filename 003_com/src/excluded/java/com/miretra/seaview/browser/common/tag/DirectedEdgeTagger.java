package com.miretra.seaview.browser.common.tag;

/**
 * <code>ElementalEdgeTagger</code> which tags the specified endpoint 
 * of all graph edges underlying the selected edges 
 * 
 *
 */
public class DirectedEdgeTagger extends ElementalEdgeTagger {
	
	public final byte direction;
	
	
	public DirectedEdgeTagger(byte direction) {
		this.direction=direction;
	}

	
	
	@Override
	protected void tagRelationOf(com.miretra.foundation.graph.Edge edge) {
		tagGraphNode(edge.getNodeAt(this.direction));
	}

}
