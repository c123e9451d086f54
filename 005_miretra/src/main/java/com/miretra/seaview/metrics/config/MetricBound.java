/*
 * Describes the permitted range and default threshold of one metric for one scope, all fixed at
 * construction. It also builds a display number format on first request and keeps it. Ranges from
 * 0 to 0 or 0 to 100 get a two-decimal percent format; all others get the plain number format.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.NodeFilter;

import java.text.NumberFormat;

public class MetricBound {

  private final Descriptor metric;

  private final NodeFilter scope;

  private final int lower;

  private final int upper;

  private final int defaultValue;

  private NumberFormat format = null;

  public MetricBound(Descriptor ms, NodeFilter type, int lower, int upper,
      int default_) {

    this.metric = ms;
    this.scope = type;

    this.lower = lower;
    this.upper = upper;
    this.defaultValue = default_;
  }

  public Descriptor getMetric() {
    return metric;
  }

  public NodeFilter getScope() {
    return scope;
  }

  public int getLower() {
    return lower;
  }

  public int getUpper() {
    return upper;
  }

  public Number getDefaultValue() {
    return new Integer(defaultValue);
  }

  /**
   * True only for a lower of 0 with an upper of 0 or 100; for example, 0 to 100 is true and 0 to
   * 50 is false.
   */
  public boolean isDefault() {
    return lower == 0 && (upper == 0 || upper == 100);
  }

  /**
   * Built once and cached. A percent format multiplies by 100, so 0.1234 shows as 12.34% in an
   * English locale.
   */
  public NumberFormat getFormat() {
    if (format == null) {
      if (isDefault()) {
        format = NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
      } else {
        format = NumberFormat.getInstance();
      }
    }
    return format;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(metric.getTitle());
    sb.append(" (");
    sb.append(scope);
    sb.append(")");

    return sb.toString();
  }
}
