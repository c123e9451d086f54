package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.metrics.MetricsModel;
import com.miretra.foundation.hinode.HiNode;

/**
 * Structural information for metrics analysis. Currently, we require two
 * elements - a root node and an attributes graph, i.e., the base metrics model.
 */
public class AnalysisContext {

	/**
	 * The node is the root of the analysis and its weight is used as the divisor for the average.
	 */
	private final HiNode node;
	private final MetricsModel view;

	/**
	 * Constructor.
	 */
	public AnalysisContext(HiNode node, MetricsModel view) {
		this.node = node;
		this.view = view;
	}// ctor

	/**
	 * Retrieves the current node.
	 */
	public HiNode getNode() {
		return node;
	}// getNode()

	/**
	 * Retrieves the metrics model.
	 */
	public MetricsModel getView() {
		return view;
	}// getView()
	
}// class AnalysisContext
