/*
 * Holds a fixed total for one node plus an optional auxiliary value. Value type 1 returns the
 * total, type 8 the auxiliary value, and any other type throws.
 */
package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;

/**
 *
 * A very simple AbstractMetricEntry that represents a value on 
 * a single node
 * 
 */
public class MetricEntry extends AbstractMetricEntry
{

  private final Number value;
  /**
   * Null until setValue is called with modifier 8.
   */
  private Number auxValue = null;

  public MetricEntry(Descriptor metric, HiNode owner, Number value)
  {
    super(metric, owner);
    this.value = value;
  }

  @Override
  public final Number getTotal()
  {
    return value;
  }

  @Override
  public final Number getValue(int valueType)
  {

    if (valueType == 1) {
      return getTotal();
    }
    else if (valueType == 8) {
      return auxValue;
    } 
    else {
      throw new UnsupportedOperationException(
          "The requested value type is not " +
          "supported for this metric entry");
    }

  }

  @Override
  public void setValue(int modifier, Number value)
  {
    // Any other modifier is silently ignored.
    if (modifier == 8)
      this.auxValue = value;
  }
}
