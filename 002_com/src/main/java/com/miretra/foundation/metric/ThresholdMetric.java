package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupValues;

/**
 * A metric to detect other metrics above a certain threshold
 * 
 */
public class ThresholdMetric extends RollupMetric
{
  private final double threshold;

  /**
   * 
   * @param metric
   *          the metric being observed
   * @param threshold
   *          the threshold
   */
  public ThresholdMetric(Descriptor metric, double threshold)
  {
    super(metric);
    this.threshold = threshold;
  }

  /**
   * Does the rollup value represent an offender?
   */
  boolean isOffender(RollupValues rv)
  {
    // The descriptor is matched by identity, so rollups of other metrics never count. A total
    // equal to the threshold is not an offender.
    if (rv != null && rv.getDescriptor() == getMetric() && rv.getTotal() != null &&
        rv.getTotal().doubleValue() > threshold) {
      return true;
    }
    return false;
  }

  /**
   * Every entry under this metric tallies offenders.
   */
  @Override
  protected RollupMetricEntry createEntry(HiNode item)
  {
    return new OffenderEntry(this, item);
  }

}
