/*
 * Rollup entry for a ThresholdMetric that counts offending contributions. rollup resets the count
 * before the parent rollup runs. Each contribution found by isOffender adds one, and each child
 * entry adds its own count. Value types 5, 6 and 7 return the count, the fraction of contributors
 * and the sum-to-weight density.
 */
package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupValues;

public class OffenderEntry extends RollupMetricEntry
{
  /**
   * Valid only after ensureComputed; read through getOffenders.
   */
  private int offenders = 0;

  public OffenderEntry(ThresholdMetric ioMetric, HiNode item)
  {
    super(ioMetric, item);
  }

  public ThresholdMetric getThresholdMetric()
  {
    return (ThresholdMetric) this.metric;
  }

  public int getOffenders()
  {
    ensureComputed();
    return offenders;
  }

  public final double getOffenderFraction()
  {
    ensureComputed();
    int contrib = getContributors();
    // Three offenders among twelve contributors give 0.25; no contributors give 0.0.
    return contrib == 0 ? 0.0 : offenders / (double) contrib;
  }

  public final double getOffenderDensity()
  {
    ensureComputed();
    int size = item.getWeight();
    // Sum over the item's weight, capped at 1.0; zero weight gives 0.0.
    double density = size == 0 ? 0.0 : sum / size;
    return Math.min(density, 1.0);
  }

  @Override
  public Number getValue(int valueType)
  {

    switch (valueType) {
    default:
      return super.getValue(valueType);

    case 5:
      return new Integer(getOffenders());

    case 6:
      return new Double(getOffenderFraction());

    case 7:
      return new Double(getOffenderDensity());
    }
  }

  @Override
  protected StringBuffer describe()
  {
    StringBuffer result = super.describe();

    if (hasContributors()) {
      appendValue(result, "offenders", getValue(5));
    }
    return result;
  }

  @Override
  public void rollup()
  {
    // Reset before the parent rollup so repeated rollups do not add onto old counts.
    offenders = 0;
    super.rollup();
  }

  @Override
  protected void onContribution(RollupValues rv)
  {
    if (getThresholdMetric().isOffender(rv)) {
      offenders++;
    }
  }

  @Override
  protected void onChildRollup(RollupMetricEntry childRollup)
  {
    // Children must also be OffenderEntry instances, or the cast fails.
    OffenderEntry ce = (OffenderEntry) childRollup;
    offenders += ce.offenders;
  }

}
