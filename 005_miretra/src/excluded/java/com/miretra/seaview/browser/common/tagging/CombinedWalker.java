package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.views.Edge;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.Relationship;

/**
 * A tagger that combines two walkers. Selected items are passed to the item
 * walker; graph, edge and relationship changes are passed to the edge tagger.
 * The changed flags of both walkers are merged after each tag.
 */
public class CombinedWalker extends UnsupportedTagger {

	/**
	 * Receives graph, source and metric events; its tag mode is copied from this walker on every
	 * tag.
	 */
	private final ElementalEdgesTagger supplierWalker = new ElementalEdgesTagger();
	private final ItemWalker consumerWalker = new ItemWalker();

	public CombinedWalker() {
	}

	public CombinedWalker(boolean tagModeOn) {
		setTagMode(tagModeOn);
	}

	@Override
	protected void applyTag(TagSet tagSet) {
		// Both walkers tag on their own, so they must take this walker's mode first or they would
		// tag with a stale one.
		consumerWalker.setTagMode(getTagMode());
		supplierWalker.setTagMode(getTagMode());
		super.applyTag(tagSet);
		// A change seen by either walker counts as a change of the combined walker.
		this.nodesChanged = supplierWalker.nodesChanged
				|| consumerWalker.nodesChanged;
		this.edgesChanged = supplierWalker.edgesChanged
				|| consumerWalker.edgesChanged;

	}

	public void onElementSelected(Item element) {
		consumerWalker.onElementSelected(element);
	}

	public void onGraphChanged(GraphEdge edge) {
		supplierWalker.onGraphChanged(edge);
	};

	public void onSourceChanged(Edge edge) {
		supplierWalker.onSourceChanged(edge);
	}

	public void onMetricChanged(Relationship metric) {
		supplierWalker.onMetricChanged(metric);
	}

}
