package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.Descriptor;

/**
 * A MetricProvider gives metrics on request, and
 * creates measurers for analysis of multiple metric contributions.
 */

public interface MetricProvider {

  /**
   * Gives a defined metric using the given ID.
   */
  public Descriptor getMetric(String id);

  /**
   * Creates a tangle measurer with its configuration complete.
   */
  public TangleMeasurer createGraph(boolean withDependencies);

}
