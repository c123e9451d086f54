package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.views.Edge;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.Relationship;

/**
 * A tagger that tags a selected item and all its descendants.
 */
public class ItemWalker extends UnsupportedTagger {

	/**
	 * Tags depth-first, the item before its children, so a selection covers the whole subtree.
	 * Recursion depth follows the tree depth. Only selection events are acted on here.
	 */
	public void onElementSelected(Item selected) {
		super.tagItem(selected);
		for (ItemIterator it = selected.getChildIterator(); it.hasNext();) {
			Item member = it.next();
			onElementSelected(member);
		}
	}

	/**
	 * A <code>null</code> implementation.
	 */
	public void onGraphChanged(GraphEdge graphEdge) {
		// this implementation is null
	};

	/**
	 * A <code>null</code> implementation.
	 */
	public void onSourceChanged(Edge edge) {
		// this implementation is null
	}

	/**
	 * A <code>null</code> implementation.
	 */
	public void onMetricChanged(Relationship metric) {
		// this implementation is null
	}

}
