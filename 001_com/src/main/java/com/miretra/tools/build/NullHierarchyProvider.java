/*
 * MetricProvider that hands out a fresh placeholder node for any metric id and builds no graph.
 */
package com.miretra.tools.build;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.metric.MetricProvider;
import com.miretra.foundation.metric.TangleMeasurer;

public class NullHierarchyProvider implements MetricProvider {

  @Override
  public Descriptor getMetric(String id) {
    return new NullHierarchyNode(this);
  }

  @Override
  public TangleMeasurer createGraph(boolean test) {
    // Returns null whether or not test is set.
    return null;
  }

}
