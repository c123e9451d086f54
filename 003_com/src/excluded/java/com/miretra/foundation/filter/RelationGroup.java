package com.miretra.foundation.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An "edge" representing a set of links between two nodes of a view
 */
public class RelationGroup extends com.miretra.foundation.graph.Edge {

	/**
	 * Holds every edge added through addLink, in insertion order; refresh re-rolls all of them
	 * into this group.
	 */
	protected final List links = new ArrayList();

	private com.miretra.foundation.graph.Edge primaryLink;

	public RelationGroup(com.miretra.foundation.graph.Node a,
			com.miretra.foundation.graph.Node b) {

		super(a, b);

	}

	protected void addLink(com.miretra.foundation.graph.Edge link, boolean isforward) {

		links.add(link);

		if (isforward) {
			// A later forward link replaces an earlier one, so the primary link is the last one
			// added with isforward true.
			primaryLink = link;
		}

	}

	/**
	 * Refreshes all relationship info for the edges of the given graph
	 */
	public static void refreshTree(com.miretra.foundation.graph.Graph view) {

		for (com.miretra.foundation.graph.EdgeIterator ei = view.getEdges(); ei.hasNext();) {

			// Every edge of the graph must be a RelationGroup, or this cast throws
			// ClassCastException.
			RelationGroup link = (RelationGroup) ei.next();
			link.refresh();

		}

	}

	/** Refreshes the relationship info for this link */
	public void refresh() {

		// clear the edge's flags
		setFlags(0);

		//re-process all internal links
		for (com.miretra.foundation.graph.Edge edge : (List<com.miretra.foundation.graph.Edge>) links) {
			// Flags were cleared first, so the flags after this loop come only from the current
			// links.
			RollupCalculator.rollup(edge, this, edge == primaryLink);
		}

	}

	public List getLinks() {
		return Collections.unmodifiableList(links);
	}

}
