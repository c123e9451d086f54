package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.GraphEdge;

/**
 * Tags the upstream or downstream ends of the selected dependencies.
 */
public class EdgeEndpointTagger extends ElementalEdgesTagger {
	public final byte direction;

	public EdgeEndpointTagger(byte direction) {
		this.direction = direction;
	}

	@Override
	protected void tagRelation(GraphEdge edge) {
		// Tags the edge returned for the configured direction instead of the relation edge itself.
		GraphEdge endpoint = edge.getEndpointEdge(direction);
		super.tagEdge(endpoint);
	}

}
