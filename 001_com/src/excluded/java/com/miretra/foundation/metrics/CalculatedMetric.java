/*
 * Metric whose value comes from a ValueExtractor, limited to nodes its NodeFilter accepts. The
 * value is wrapped in a NumericMetricEntry and can be attached to the node, so later getEntry
 * calls reuse it.
 */
package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.NumericItem;

/**
 * A virtual metric that computes values using an underlying calculator.
 * Calculated entries are attached to the target node on request.
 */
public class CalculatedMetric extends AbstractMetric {

	private final NodeFilter type;
	private final ValueExtractor calculator;

	public CalculatedMetric(String name, NodeFilter type, ValueExtractor calculator) {
		super.setTitle(name);
		this.type = type;
		this.calculator = calculator;
	}

	@Override
	public NodeFilter getPalette() {
		return this.type;
	}

	public ValueExtractor getCalculator() {
		return calculator;
	}

	@Override
	public boolean isActive() {
		// Inactive, so XSConfigurationBuilder, which prunes only active metrics, leaves these
		// attachments in place.
		return false;
	}

	@Override
	protected NumericItem computeEntry(HiViewNode node, boolean performAttach) {

		Number value = getCalculator().extract(node);
		// A null value from the extractor gives no entry and attaches nothing, so getEntry returns
		// null.
		NumericMetricEntry rv = value == null ? null : new NumericMetricEntry(this, node, value);

		if (rv != null && performAttach)
			node.addAttachment(rv);

		return rv;
	}
}
