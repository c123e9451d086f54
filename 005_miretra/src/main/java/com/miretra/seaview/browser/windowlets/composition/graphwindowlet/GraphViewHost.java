package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.PartitionInfo;
import com.miretra.foundation.hinode.HiNode;

/**
 * Callbacks a graph view uses on the windowlet that hosts it.
 */
public interface GraphViewHost {

	void close();

	/**
	 *  Navigates the graph to the given node.
	 *
	 *@param  node  The child node to navigate to.
	 */
	void selectNode(HiNode node);

	PartitionInfo getGraphModel();

	void refresh();

}
