/*
 * Rollup metric with a fixed threshold whose entries are offender rollup entries.
 */
package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NumericItem;
import com.miretra.foundation.hiView.ViewItem;

/**
 * Rollup metric with a threshold that the values of its items are compared
 * against.
 */
public class XSConfiguration extends RollupMetric {

  private final double threshold;     

  public XSConfiguration(ViewItem xsd, double threshold) {
    super(xsd);
    this.threshold = threshold;
  }

  /**
   * True only for a non-null item belonging to this metric's own view item, compared by identity,
   * whose value is non-null and above threshold.
   */
  boolean exceeds(NumericItem ni) {
    return ni != null && ni.getItem() == getViewItem()
      && ni.getValue() != null && ni.getValue().doubleValue() > threshold;
  }

  @Override
  protected RollupMetricEntry createEntry(HiViewNode node) {
    return new OffenderRollupEntry(this, node);
  }
}
