/*
 * Tags or untags every edge of a group's graph, handling each edge through ElementalEdgesTagger's
 * relationship-based processing.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph2;

public class GraphTagger extends ElementalEdgesTagger {
	// tags every edge of the group's graph
	@Override
	public final void onNodeChanged(Graph2 graph) {
		EdgeIterator it = graph.edgeIterator();
		while (it.hasNext()) {
			super.onGraphChanged(it.next());
		}
	}
}
