/*
 * Pairs a hierarchy node whose graph shows added or removed content with that graph and with the
 * collector that found it.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;

class ChangeTarget {

	final HiNode module;

	final Graph graph;

	final DesignChangesCollector2 owner;

	ChangeTarget(DesignChangesCollector2 owner, HiNode module, Graph graph) {
		this.owner = owner;
		this.module = module;
		this.graph = graph;
	}

}
