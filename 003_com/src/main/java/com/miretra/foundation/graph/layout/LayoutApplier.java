package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.Graph;

/**
 *  Applies a layout to a graph.
 */

public interface LayoutApplier {

  /**
   * Applies a layout to the graph, using the sizer for node and edge sizes
   * and to report the resulting positions.
   *
   * @param graph
   * @param sizer 
   * @param minLayerHeight 
   */
  void applyLayout(Graph graph, NodeEdgeSizer sizer, int minLayerHeight);


}
