package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;

/**
 * An interesting node in a view
 *
 */
class ChangedNode {
	
	final HiNode node;
	final Graph graph;
	
	final DesignChangesCollector2 owner;
	
	/**
	 * @param node the changed view node
	 * @param graph the node's graph
	 */
	ChangedNode(DesignChangesCollector2 owner, HiNode node, Graph graph) {
		this.owner = owner;
		this.node = node;
		this.graph = graph;
	}
}
