package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.HiNode;

/**
 * Interface for functions that assign a number to a HiNode.
 *
 */

public interface ValueFunction {

  /**
   * A ZERO value for use when all search fails.
   */
  public final static Number ZERO = new Integer(0);

  /**
   * Compute and return a metric value for the node given.
   */
  public Number computeValue(HiNode nodeEngine);

}
