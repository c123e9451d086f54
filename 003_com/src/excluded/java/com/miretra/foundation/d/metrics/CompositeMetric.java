package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.filter.ValuedNode;

import java.util.List;

/**
 * A metric which sums the values given by an array of excess metrics applying
 * to the same item, caps the sum at 1 and expresses it in terms of the item's
 * weight total, rounded down to the nearest integer.
 * 
 */
public class CompositeMetric extends BaseMetric {

  public CompositeMetric(String displayName, ExcessMetric[] metrics) {
    // Only the arguments themselves are checked; null elements in the array fail later, at
    // evaluation.
    if (displayName == null || metrics == null)
      throw new IllegalArgumentException();
    setDisplayName(displayName);
    setKeyName("Composite measure of the amount of excess complexity contained in an item");
    this.metrics = metrics;
  }
  
  public CompositeMetric(String name, List metrics) {
  	// Every list element must be an ExcessMetric, otherwise toArray throws ArrayStoreException.
  	this(name, (ExcessMetric[])metrics.toArray(new ExcessMetric[metrics.size()]));
  }
  
  public CompositeMetric(String name, ExcessMetric single) {
  	this(name, new ExcessMetric[] { single });
  }

  // ------------------------------------------------------------------------
  // FILTER
  // ------------------------------------------------------------------------

  public NodeFilter getScope() {
    // Global scope, but each ExcessMetric still applies its own scope; out-of-scope ones return
    // null and are skipped.
    return NodeFilter.GLOBAL;
  }

  // ------------------------------------------------------------------------
  // METRICS
  // ------------------------------------------------------------------------

  private final ExcessMetric[] metrics;
  
  public int getMetricCount() {
  	return metrics.length;
  }
  
  public ExcessMetric getMetric(int x) {
  	return metrics[x];
  }

  public final boolean isEnabled() {
    return true;
  }

  // ------------------------------------------------------------------------
  // COMPUTING
  // ------------------------------------------------------------------------

  /**
   * Sums the values of the child metrics, caps the sum at 1 and multiplies it
   * by the item's weight total.
   */
  @Override
  protected ValuedNode computeEntry(HierarchyNode node, boolean shouldSave) {

    SimpleMetricEntry entry = null;

    int count = 0;
    double metricComplexity = 0;

    // for each metric
    for (int a = 0; a < metrics.length; a++) {
      // avoid null metrics
      ValuedNode metricEntry = metrics[a].evaluate(node, true, true);
      // Only entries with a value count, and each entry evaluated here is also stored on the node.
      if (metricEntry != null && metricEntry.getDefaultValue() != null) {
        count++;
        // add to base metric value
        metricComplexity += metricEntry.getDefaultValue().doubleValue();
      }
    }

    // save result if not null
    if (count > 0) {
      // Cap, then truncate toward zero. Values 0.25 and 0.1 on weight 30 give 0.35 * 30 = 10.5,
      // stored as 10; values 0.5 and 0.7 cap at 1 and give 30. With no values there is no entry.
      int complexity = (int)(node.getWeightTotal() * Math.min(metricComplexity,1));
      entry = new SimpleMetricEntry(this, node, new Integer(complexity));
      if (shouldSave)
        node.addAnnotation(entry);
    }

    return entry;
  }

}
