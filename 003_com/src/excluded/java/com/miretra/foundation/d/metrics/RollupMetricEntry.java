/*
 * Sums the wrapped metric's value over a node and its whole subtree. compute resets the totals,
 * adds the node's own value from the delegated metric, then evaluates the rollup metric on each
 * child. That reuses a stored entry or makes a new one, and the child entry is recomputed before
 * its sum and count are added. A count of -1 marks an entry not yet computed, and the getters go
 * through ensureComputed. The visitEntry and mergeChild hooks let subclasses gather more data
 * during the same pass.
 */
package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.ValuedNode;

/**
 * Specialized class for holding user objects and metric values. This class is
 * intended for metrics which agregate the results of their children.
 * 
 */
public class RollupMetricEntry extends MetricEntry {

  public RollupMetricEntry(RollupMetric metric, HierarchyNode item) {
    super(metric, item);
    // -1 means not computed. After compute, count is at least 0, so an entry with no contributors
    // still counts as computed.
    this.count = -1;
  }

  // ------------------------------------------------------------------------
  // METRIC AND REFERENCE TO ITEM
  // ------------------------------------------------------------------------

  public final RollupMetric getMetric2() {
    return (RollupMetric)metric;
  }

  // ------------------------------------------------------------------------
  // VALUES
  // ------------------------------------------------------------------------

  protected double sum = 0;
  private int count;

  protected final boolean hasContributors() {
    return count >= 0;
  }

  public final Number getDefaultValue() {
    ensureComputed();
    // Returns 0.0 when nothing contributed.
    return new Double(sum);
  }

  public final int getCount() {
    ensureComputed();
    return count;
  }

  public final double getAverage() {
    ensureComputed();
    // For example, sum 12 over 3 contributors gives 4.0; a count of 0 gives 0 instead of dividing
    // by zero.
    return count == 0 ? 0 : (double)sum/count;
  }

  public Number getValue(int v) {
    // Types 1 and 2 both give the sum, 3 gives the contributor count, 4 gives the average, and any
    // other type throws.
    switch (v) {
      case 1:
        return getDefaultValue();
      case 2:
        return getDefaultValue();
      case 3:
        return new Integer(getCount());
      case 4:
        return new Double(getAverage());
      default:
        throw new UnsupportedOperationException("The requested value type is currently not supported for this metric entry");
    }
  }

  public void setValue(int t, Number value) {
  	// Rollup values are always derived, so any attempt to set one throws.
  	throw new IllegalStateException("Internal logic error: should not be calling setExtendedValue in RollupMetricEntry");
  }

  // ------------------------------------------------------------------------
  // SERIALIZATION ASSISTANCE
  // ------------------------------------------------------------------------

  @Override
  protected StringBuffer describe() {
    StringBuffer result = new StringBuffer(metric.toString());
    if (hasContributors()) {
      result.append(": ");
      appendField(result, "sum", getValue(2));
      appendField(result, "contributors", getValue(3));
      appendField(result, "average", getValue(4));
    }
    return result;
  }

  // ------------------------------------------------------------------------
  // COMPUTING
  // ------------------------------------------------------------------------

  protected final void ensureComputed() {
  	if (!hasContributors()) {
  		compute();
  		// Guards against a compute override that leaves count unset.
  		if (count < 0)
  			throw new IllegalStateException("Internal logic error in RollupMetricEntry");
  	}
  }
  
  public void compute() {

    // The reset is required because a parent's compute calls compute again on child entries that
    // may already hold totals.
    sum = 0;
    count = 0;

    // deal with base value
    ValuedNode direct = getMetric2().getMetric().evaluate(results, true, true); 
    // The node's own value counts as one contributor only when the delegated metric yields a
    // non-null value.
    if (direct != null && direct.getDefaultValue() != null) {
    	sum += direct.getDefaultValue().doubleValue();
    	count++;
    	visitEntry(direct);
    }
    
    // for each child node
    for (NodeIterator k = results.childIterator(); k.hasNext();) {
      // get its metric info and update
      RollupMetricEntry child = (RollupMetricEntry)metric.evaluate(k.next(), true, true);
      // The cast assumes the rollup metric yields a RollupMetricEntry for every child. For
      // example, an own value of 2 plus children with sums 3 and 5 and counts 1 and 2 gives a sum
      // of 10 and a count of 4.
      child.compute();
      sum += child.sum;
      count += child.count;
      mergeChild(child);
    }
  }
  
  protected void visitEntry(ValuedNode entry) {
    // sub-classes can use this...
  }

  protected void mergeChild(RollupMetricEntry child) {
   // sub-classes can use this... 
  }

}
