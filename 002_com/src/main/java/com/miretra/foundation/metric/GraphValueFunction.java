package com.miretra.foundation.metric;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.metrics.Metric;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;

/**
 * A GraphValueFunction is a wrapper that considers a HiNode with
 * a Metric defined on the underlying model.
 */

public class GraphValueFunction implements ValueFunction {

  private final Aggregator source;
  private final Metric measure;

  /**
   * Constructor for GraphValueFunction.
   */
  public GraphValueFunction(Metric measure, Aggregator source) {
    // Neither argument is checked. source is the rollup key passed to the node's view, and a
    // missing node yields the shared ZERO, never null.
    this.measure = measure;
    this.source = source;
  }

  // INHERITED
  @Override
  public Number computeValue(final HiNode x) {
    // get the rollup for this filter, trying to find the original node at this key
    Node rollupNode = x.getView().getRollup(source, true)
        .findNode(x.getKey());

    // no rollup value for a filter implies zero
    return (rollupNode == null) ? ZERO : measure.measure(rollupNode);
  }

}
