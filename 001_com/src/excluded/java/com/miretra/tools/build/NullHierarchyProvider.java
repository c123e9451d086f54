package com.miretra.tools.build;

import com.miretra.foundation.hiView.ViewItem;
import com.miretra.foundation.metrics.MetricSource;
import com.miretra.foundation.metrics.TangleCalculator;

/**
 * Placeholder metric source used by NullProjectView.
 */
public class NullHierarchyProvider implements MetricSource {

  @Override
  public ViewItem getMetric(String id) {
    // Every id gives a new placeholder node, never null.
    return new NullHierarchyNode(this);
  }

  @Override
  public TangleCalculator newCalculator(boolean test) {
    return null;
  }

}
