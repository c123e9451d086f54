package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.MetricSpec;

/**
 * Specialized class for holding user objects and metric values. This class is
 * intended for metrics which only use single values.
 * 
 */
public class SimpleMetricEntry extends MetricEntry {

  /**
   * Holds one fixed value plus an optional extra value under selector 8.
   */
  public SimpleMetricEntry(MetricSpec metric, HierarchyNode item, Number value) {
    super(metric, item);
    this.value = value;
  }

  // ------------------------------------------------------------------------
  // VALUES
  // ------------------------------------------------------------------------

  private final Number value;

  public final Number getDefaultValue() {
    return value;
  }

  public final Number getValue(int v) {
  	// Selector 1 gives the value and selector 8 the extra value, which is null until set; any
  	// other selector throws UnsupportedOperationException.
  	if (v == 1)
  		return getDefaultValue();
  	else if (v == 8)
      return extendedValue;
    else
      throw new UnsupportedOperationException("The requested value type is not supported for this metric entry");
  }

  private Number extendedValue = null;

  public void setValue(int v, Number value) {
    // Other selectors are ignored without error.
    if (v == 8) {
      extendedValue = value;
    }
  }

}
