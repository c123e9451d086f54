/*
 * Rollup aggregator that builds each group's child graph as an InferredGraph, with subtree use
 * switched on.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.DirectRollup;

class InferredGraphFactory extends DirectRollup {

  InferredGraphFactory() {
    super(false);
    setUseSubtree(true);
  }

  @Override
  protected Graph newRollupGraph() {
    return new InferredGraph();
  }

}
