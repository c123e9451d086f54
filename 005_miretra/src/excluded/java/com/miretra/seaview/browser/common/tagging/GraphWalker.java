/*
 * Tags every item of a graph. Each node is mapped to its item. Partition groups are handed to
 * onObjectChanged, and every other item, with all its descendants, is tagged through ItemWalker's
 * walk.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.views.Item;
import com.miretra.widgets.NodeUtils;

/**
 * Walks onto the graph itself rather than tagging only a single item.
 */
public class GraphWalker extends ItemWalker {

	@Override
	public final void onNodeChanged(Graph2 graph) {
		for (NodeCursor nit = graph.nodeIterator(); nit.hasNext();) {
			Node node = nit.next();
			Item item = NodeUtils.findNode(node);
			if (item instanceof PartitionGroup) {
				PartitionGroup objectGroup = (PartitionGroup) item;
				onObjectChanged(objectGroup);
			} else {
				// Calling super's version bypasses any subclass override of onElementSelected.
				super.onElementSelected(item);
			}
		}
	}
}
