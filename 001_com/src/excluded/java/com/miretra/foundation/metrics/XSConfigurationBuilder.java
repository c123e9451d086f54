package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.ViewItem;

/**
 * A metric pruner that removes active metrics
 */
public class XSConfigurationBuilder extends MetricPruner {

	@Override
	protected boolean accepts(ViewItem view) {
		// Only active metrics are removed. Calculated and redirect metrics report inactive and
		// stay, while delegating and composite metrics are removed.
		return view.isActive();
	}
}
