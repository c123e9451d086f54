/*
 * Metric provider that supplies no data. Any metric name yields a fresh inert NullNode, and
 * createGraph builds nothing.
 */
package com.miretra.tools.build;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.metric.MetricProvider;
import com.miretra.foundation.metric.TangleMeasurer;

public class NullProviderFactory implements MetricProvider {

	@Override
	public Descriptor getMetric(String _name) {
		return new NullNode(this);
	}

	@Override
	public TangleMeasurer createGraph(boolean _applyFilters) {
		
		// Callers receive null here, not an empty graph.
		return null;
	}
}
