package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewItem;

/**
 * A MetricEntry whose metric is a simple number.
 */
public class NumericMetricEntry extends MetricEntry {

  /** The metric value for this entry's node */
  private final Number value;

  /**
   * An optional additional value, read and written with value type 8.
   */
  private Number extra = null;

  /**
   * Creates a MetricEntry for a particular {@link ViewItem} and target node
   * using a supplied value.
   */
  public NumericMetricEntry(ViewItem item, HiViewNode target, Number value) {
    super(item, target);
    this.value = value;
  }

  /** Returns the main value associated with the metric. */
  @Override
  public final Number getValue() {
    return value;
  }

  /**
   * Returns the main value for type 1 and the extra value for type 8; any
   * other type is unsupported.
   */
  @Override
  public final Number valueAt(int type) {
    // Any type other than 1 or 8 throws instead of returning null.
    if (type == 1)
      return getValue();
    else if (type == 8)
      return extra;
    else
      throw new UnsupportedOperationException("The requested value type is not supported for this metric entry");
  }

  /** Stores the extra value when type is 8. */
  @Override
  public void setValueAt(int type, Number value) {
    // Writes for any other type are ignored, so the main value never changes after construction
    // and valueAt(8) stays null until set.
    if (type == 8)
      extra = value;
  }
}
