package com.miretra.foundation.graph;

import com.miretra.foundation.graph.a.Cycle;
import java.util.List;

/**
 * Interface implemented by graph analyses
 */
public interface GraphAnalyzer {


  /**
   * List graph items
   */
  public List listItems(Graph graph);

  /**
   * Compute the analysis over the given graph
   *
   * @param graph Must not be null
   */
  public Cycle compute(Graph graph);

  /**
   * Whether this analysis does support the given graph.
   * This method is to be called before calling the compute() method.
   */
  public boolean accepts(Graph graph);
}
