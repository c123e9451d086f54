package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.metrics.MetricModel;
import com.miretra.foundation.views.Item;

/**
 * Contains all that is required to support an analysis of metrics
 */
public class AnalysisContext {
	
	private final Item node;
	private final MetricModel model;
	
	public AnalysisContext(Item node, MetricModel model) {
		this.node=node;
		this.model=model;
	}

	public Item getNode() {
		return node;
	}

	public MetricModel getModel() {
		return model;
	}

}
