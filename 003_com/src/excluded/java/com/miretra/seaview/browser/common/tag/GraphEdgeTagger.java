/*
 * Tags the underlying graph edges of every edge in a graph the walk reports, running each one
 * through the inherited edge resolution.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;

public class GraphEdgeTagger extends ElementalEdgeTagger {
	
	@Override
	public final void addGraph(Graph graph) {
		for (EdgeIterator it = graph.edgeIterator();it.hasNext();)
			super.addRelation(it.next());
	}

}
