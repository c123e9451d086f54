package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NumericItem;
import com.miretra.foundation.hiView.ViewItem;

/**
 * A generic abstract superclass defining the basic behaviour attachments to
 * nodes within a model view.
 */
public abstract class MetricEntry implements NumericItem {

	/**
	 * Both fields are fixed at construction. One entry belongs to exactly one metric on one node.
	 */
	protected final HiViewNode node;
	protected final ViewItem metric;

	public MetricEntry(ViewItem metric, HiViewNode node) {
		this.metric = metric;
		this.node = node;
	}

	@Override
	public final Object getKey() {
		// The key delegates to the metric, so the entry is stored and found under its metric's
		// key.
		return metric.getKey();
	}

	@Override
	public final ViewItem getItem() {
		return metric;
	}

	@Override
	public final HiViewNode getNode() {
		return node;
	}

	/**
	 * Describe this entry for toString call
	 */
	protected StringBuffer describe() {
		StringBuffer buf = new StringBuffer();
		// The metric prints through its toString, which is its name for AbstractMetric subclasses.
		buf.append("").append(metric).append(": ");
		appendField(buf, "value", getValue());
		return buf;
	}

	protected void appendField(StringBuffer buf, String name, Number value) {
		// This produces text such as " value=3; ". A null value prints as "null".
		buf.append(" ").append(name).append("=").append(value).append("; ");
	}

	/**
	 * Returns a string representation of the object.
	 */
	@Override
	public final String toString() {
		return describe().toString();
	}
}
