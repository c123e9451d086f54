/*
 * Flips the tag flag that Tagger.tagEdge uses on every model graph edge, and marks edges as
 * changed even when the graph is empty.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphEdge;

public class InvertEdgesTagger extends Tagger {

	@Override
	protected final void applyTag(TagSet collection) {
		EdgeIterator iter = collection.project.getModel().graph.edgeIterator();

		while (iter.hasNext()) {
			GraphEdge e = iter.next();
			e.setFlag(268435456, !e.hasFlag(268435456));
		}

		super.edgesChanged = true;
	}

}
