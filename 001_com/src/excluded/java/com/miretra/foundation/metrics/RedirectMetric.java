/*
 * Metric that is its own palette. It accepts a node if any of its CalculatedMetric entries accepts
 * it. It computes the value with the extractor of the first accepting entry, and records the
 * result under this metric, not under that entry.
 */
package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.NumericItem;
import com.miretra.logging.HeadwayLogger;

/**
 * This is a virtual kind of metric that will route requests to the actual
 * metric based on the overall input object class
 */
public class RedirectMetric extends AbstractMetric implements NodeFilter {

	private final CalculatedMetric[] entries;

	public RedirectMetric(String title, CalculatedMetric[] entries) {
		super.setTitle(title);
		this.entries = entries;
	}

	@Override
	public NodeFilter getPalette() {
		return this;
	}

	@Override
	public boolean isActive() {
		// Inactive, so XSConfigurationBuilder does not prune its attachments.
		return false;
	}

	@Override
	public boolean accepts(HiViewNode node) {
		// Order in the array matters: where filters overlap, the earliest accepting entry is the
		// one used.
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].getPalette().accepts(node)) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected NumericItem computeEntry(HiViewNode node, boolean performAttach) {
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].getPalette().accepts(node)) {
				Number value = entries[i].getCalculator().extract(node);
				NumericMetricEntry rv = value == null ? null : new NumericMetricEntry(this, node, value);

				if (rv != null && performAttach)
					node.addAttachment(rv);

				return rv;
			}
		}

		// Reached only when no entry accepts the node, which getEntry's palette check normally
		// rules out.
		HeadwayLogger.info("Unexpected state warning: RedirectMetric returning null MetricEntry");
		return null;
	}

}
