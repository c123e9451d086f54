/*
 * Looks up metrics by name and creates configured TangleCalculators.
 */
package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.ViewItem;

public interface MetricSource {

	ViewItem getMetric(String name);

	TangleCalculator newCalculator(boolean continueTraversalWithATangle);
}
