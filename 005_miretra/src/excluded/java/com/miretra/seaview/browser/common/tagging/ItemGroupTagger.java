package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;

/*
 * Tags (or untags) every node of the model graph together with its edges.
 * If you call setTagMode(false), items will be untagged.
 */
public class ItemGroupTagger extends Tagger {
	/**
	 * Leaves the default tag mode, which is true.
	 */
	public ItemGroupTagger() {
	}

	public ItemGroupTagger(boolean tagMode) {
		setTagMode(tagMode);
	}

	@Override
	protected final void applyTag(TagSet collection) {
		// Visits every node of the model regardless of what the tag set holds; the collection
		// supplies only the project.
		NodeCursor it = collection.project.getModel().graph.nodeIterator();
		while (it.hasNext()) {
			Node node = it.next();

			super.tagNode(node);

			// Only the edges returned for direction 0 are tagged for each node.
			EdgeIterator jt = node.edgeIterator(0);
			while (jt.hasNext()) {
				super.tagEdge(jt.next());
			}

		}

	}

}
