package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Graph;

/**
 * A transformation of a graph.
 */
public interface GraphTransform {

  /**
   * Transforms the source graph.
   */
  public Graph apply(Graph source);
}
