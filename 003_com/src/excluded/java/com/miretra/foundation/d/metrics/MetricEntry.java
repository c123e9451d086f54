/*
 * Pairs a metric with the node it measures and leaves the values to subclasses, which supply
 * getDefaultValue. getUserObject delegates to the metric, and for BaseMetric that is the metric
 * itself. toString is built by describe, which subclasses extend using appendField.
 */
package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.ValuedNode;

/**
 * Base class for metric entries, holding the metric and the node it applies
 * to. The derivation of values is deferred to sub-classes.
 * 
 */
public abstract class MetricEntry implements ValuedNode {

  public MetricEntry(MetricSpec metric, HierarchyNode node) {
    this.metric = metric;
    this.results = node;
  }

  // ------------------------------------------------------------------------
  // USER OBJECT
  // ------------------------------------------------------------------------

  public final Object getUserObject() {
    return metric.getUserObject();
  }

  // ------------------------------------------------------------------------
  // METRIC AND REFERENCE TO ITEM
  // ------------------------------------------------------------------------

  protected final MetricSpec metric;

  public final MetricSpec getMetric() {
    return metric;
  }

  protected final HierarchyNode results;

  /**
   * Returns the same node as asNode.
   */
  public final HierarchyNode getResults() {
    return results;
  }

  public final HierarchyNode asNode() {
    return results;
  }

  // ------------------------------------------------------------------------
  // SERIALIZATION ASSISTANCE
  // ------------------------------------------------------------------------

  protected StringBuffer describe() {
    StringBuffer result = new StringBuffer();
    // The metric is appended through its toString. For a metric named X with value 3, the result
    // is "X:  value=3; ".
    result.append("").append(metric).append(": ");
    appendField(result, "value", getDefaultValue());
    return result;
  }

  protected void appendField(StringBuffer result, String label, Number value) {
    result.append(" ").append(label).append("=").append(value).append("; ");
  }

  @Override
  public final String toString() {
    return describe().toString();
  }

}
