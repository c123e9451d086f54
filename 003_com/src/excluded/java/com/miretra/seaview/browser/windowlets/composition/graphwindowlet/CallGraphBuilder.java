/*
 * Graph source that keeps only the edges the build settings accept under edge kind 5, and treats
 * an element as fixed only when its graph node passes the same settings.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.graph.Edge;

public class CallGraphBuilder extends HierarchyGraphSource {
	public CallGraphBuilder(Settings builder, HierarchyNode entity, int initialDepth) {
		super(builder, entity, initialDepth);
	}
	
	@Override
	protected boolean isEdgeIncluded(Edge pr) {
		return criteria.includesEdge(pr, 5);
	}
	
	@Override
	public boolean isFixed() {
		// A plain HierarchyNode without a graph node is never fixed.
		return element instanceof GraphBackedNode && criteria.includesNode(((GraphBackedNode)element).getGraphNode());
	}

	@Override
	public String getHint() {
		return "Select a method to view its call graph";
	}
}
