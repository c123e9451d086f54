/*
 * A navigable item carrying its source object, integer value and size, and a map of Metric objects
 * keyed by name. getStatistic reads "Value" and "Size" from the fields and any other name from the
 * map.
 */
package com.miretra.foundation.navigatable;

import java.util.HashMap;

public class MetricItem extends NavigatableItem {

  public final Object source;

  /** The item's name and type, as its label and tooltip show them. */
  public final String name, type;

  public final int value;
  
  public final int size;

  public final HashMap metrics = new HashMap();

  public MetricItem(Object source, String name, String type, String group, String masterSubtitle,
      int value, int size) {
    // A null name falls back to source.toString(), which then needs a non-null source; a null type
    // becomes "unknown".
    super(name != null ? name : source.toString(), type != null ? type : "unknown",
        group, masterSubtitle);
    this.source = source;
    // Taken back from the inherited label and tooltip, so these hold the fallback values, not the
    // raw arguments.
    this.name = label;
    this.type = tooltip;
    this.value = value;
    this.size = size;
  }

  public Number getStatistic(String name) {
    // The name must be non-null and matches case-sensitively; an unknown metric gives null.
    if (name.equals("Value"))
      return new Integer(value);
    if (name.equals("Size"))
      return new Integer(size);
    Metric metric = getMetric(name);
    if (metric != null)
      return new Double(metric.value);
    return null;
  }

  public Metric getMetric(String name) {
    return (Metric) metrics.get(name);
  }

}
