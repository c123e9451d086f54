/*
 * Extends the rollup with a count of offenders, meaning contributing values that
 * ThresholdMetric.exceedsThreshold finds strictly above the threshold. They are gathered through
 * the visitEntry and mergeChild hooks during compute: the node's own value is tested, and each
 * child's offender total is added. From these totals, the entry derives an offender ratio and a
 * coverage of the node's weight total.
 */
package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ValuedNode;

/**
 * Specialized class for holding user objects and metric values.
 * 
 */
public class ThresholdMetricEntry extends RollupMetricEntry {

  public ThresholdMetricEntry(ThresholdMetric metric, HierarchyNode item) {
    super(metric, item);
  }

  public ThresholdMetric getMetric3() {
    return (ThresholdMetric) metric;
  }

  // ------------------------------------------------------------------------
  // VALUES
  // ------------------------------------------------------------------------
  
  private int offenders = 0;

  public int getOffenderCount() {
  	// Does not call ensureComputed, unlike value type 5 below.
  	return offenders;
  }

  public final double getOffenderRatio() {
  	ensureComputed();
    int contributors = getCount();
    // For example, 3 offenders among 12 contributors gives 0.25.
    return contributors == 0 ? 0 : (double)offenders/contributors;
  }
  
  public final double getCoverage() {
  	ensureComputed();
    int count = results.getWeightTotal();
    // For example, a sum of 150 over a weight total of 100 gives 1.5, capped to 1.0; a weight
    // total of 0 gives 0.
    return Math.min(count == 0 ? 0 : (double)sum / count, 1.0);
  }

  @Override
  public Number getValue(int v) {
    switch (v) {
      case 5:
        ensureComputed();
        return new Integer(getOffenderCount());
      case 6:
        return new Double(getOffenderRatio());
      case 7:
        return new Double(getCoverage());
      default:
        return super.getValue(v);
    }
  }
  
  // ------------------------------------------------------------------------
  // THRESHOLD ACCESS

  public boolean isOffending() {
    // Tests only the entry for the underlying metric stored on this node, not the rolled-up sum.
    return getMetric3().matches(results);
  }
  
  public boolean hasOffenders() {
  	return offenders > 0;
  }

  // ------------------------------------------------------------------------
  // SERIALIZATION ASSISTANCE
  // ------------------------------------------------------------------------

	@Override
	protected StringBuffer describe() {
		StringBuffer result = super.describe();
		if (hasContributors())
			appendField(result, "offenders", getValue(5));
		return result;
	}

  // ------------------------------------------------------------------------
  // COMPUTING
  // ------------------------------------------------------------------------

  @Override
  public void compute() {
  	offenders = 0; // this method CAN be called multiple times
    super.compute();
  }
  
  @Override
  protected void visitEntry(ValuedNode entry) {
    // The entry comes from the underlying metric, so exceedsThreshold's check that the entry
    // belongs to that metric passes.
    if (getMetric3().exceedsThreshold(entry))
      offenders++;
  }

  @Override
  protected void mergeChild(RollupMetricEntry child) {
   ThresholdMetricEntry childThreshold = (ThresholdMetricEntry)child;
   // The child's offenders were already recomputed by child.compute in the parent's loop.
   offenders += childThreshold.offenders;
 }

}
