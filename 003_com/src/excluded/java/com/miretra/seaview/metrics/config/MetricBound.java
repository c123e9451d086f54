/*
 * Holds one metric with the scope it is computed in, its permitted range and its recommended
 * threshold, and picks a number format from that range.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.NodeFilter;

import java.text.NumberFormat;

/** Represents one pairing of a metric with a range and its calculation
    location. */

public class MetricBound {

  private final MetricSpec metric;
  private final NodeFilter scope;

  private final int lower;
  private final int upper;

  private final int def;


  private NumberFormat format = null;


  public MetricBound( MetricSpec metric, NodeFilter scope,
                      int lr, int ur, int def  ) {

    this.metric = metric;
    this.scope = scope;

    this.lower = lr;
    this.upper = ur;

    this.def = def;
  }


  /** The metric. */
  public MetricSpec getMetric() {
    return metric;
  }


  /** The scope for its calculation. */
  public NodeFilter getScope() {
    return scope;
  }


  /** The recommended threshold. */

  public Number getDefaultValue() {
    return new Integer( def );
  }


  /** Lower bound. */
  public int getLower() {
    return lower;
  }


  /** Upper bound. */
  public int getUpper() {
    return upper;
  }



  /**
   * A range that starts at 0 and ends at 0 or 100 counts as a percentage. For example, 0 to 100
   * does and 0 to 50 does not.
   */
  public boolean isPercentage() {
    return lower==0  &&  (upper==0  ||  upper==100);
  }


  /** Percent or normal. */
  public NumberFormat getFormat() {

    // Created once on first use and reused afterwards.
    if (format==null) {
      if ( isPercentage() ) {
        // The percent format scales by 100 and keeps one decimal, so 0.125 prints as 12.5 percent.
        format = NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);
      }
      else
        format = NumberFormat.getInstance();
    }

    return format;
  }


  @Override
  public String toString() {

    StringBuffer b = new StringBuffer();

    b.append( metric.getDisplayName() );
    // The scope appears through its own toString, after the metric's display name and in
    // parentheses.
    b.append( " (" ).append( scope ).append( ")" );

    return b.toString();
  }


}
