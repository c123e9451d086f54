package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerOverride;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.SelectionObserver;
import com.miretra.seaview.browser.common.SelectionSet;

/**
 * Dispatches the tag set to the selection callbacks. Callbacks for object
 * types the tagger can't handle only log a message.
 */
public abstract class UnsupportedTagger extends Tagger implements SelectionObserver {

	@Override
	protected void applyTag(TagSet collection) {

		// Each object of the set goes to the matching callback, and subclasses decide which types
		// they tag.
		SelectionSet.dispatchTo(collection, this);
	}

	/**
	 * Processes a partition group through its child graph.
	 */
	public final void onMetricChanged(PartitionGroup apd) {
		// A group is handled as its child graph, so nothing is tagged unless a subclass overrides
		// onNodeChanged(Graph2).
		onNodeChanged(apd.getChildGraph());
	}

	/**
	 * Unknown types are only logged and never tagged.
	 */
	public final void onObjectChanged(Object x) {
		HeadwayLogger.info("Unknown object type in tag context: " + x.getClass());
	}

	public final void onRuntimeNodeChanged(LayerNode lcell) {
		HeadwayLogger.info("Tagging currently disabled for objects of type LSRCell");
	}

	public final void onNodeChanged(LayerOverride lsr) {

		HeadwayLogger.info("Tagging currently disabled for objects of type LSROverride");
	}

	public void onNodeChanged(Graph2 graph) {
		HeadwayLogger.info("Tagging currently disabled for objects of type graph");
	}

}
