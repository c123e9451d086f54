/*
 * Binds a display name, a scope and a ValueFunction into one metric. BaseMetric.evaluate performs
 * the scope check and the stored-entry lookup, and computeEntry here only calls the function and
 * wraps a non-null value in a SimpleMetricEntry. The key name is never set here and stays null.
 */
package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.filter.ValuedNode;

/**
 * A metric whose values are computed by a {@link ValueFunction} for the nodes
 * accepted by its scope.
 */
public class ElementaryMetric extends BaseMetric {

  public ElementaryMetric(String name, NodeFilter scope, ValueFunction valuedNodeFactory) {
  	super.setDisplayName(name);
    this.filter = scope;
    this.function = valuedNodeFactory;
  }
  
  // ------------------------------------------------------------------------
  // BASE PROPERTIES
  // ------------------------------------------------------------------------
	
	private final NodeFilter filter;
	
	public NodeFilter getScope() {
		return filter;
	}

  // ------------------------------------------------------------------------
  // VALUES
  // ------------------------------------------------------------------------
  
  private final ValueFunction function;
	
	public ValueFunction getFunction() {
		return function;
	}
  
  public boolean isEnabled() {
  	// Reports false, so MetricFilter.RollupOnlyFilter keeps this metric's entries on the nodes.
  	return false;
  }
  
  // ------------------------------------------------------------------------
	// CREATING AND RETRIEVING ENTRIES
	// ------------------------------------------------------------------------

  @Override
  protected ValuedNode computeEntry(HierarchyNode node, boolean shouldSave) {

    Number value = getFunction().compute(node);
    // A null value from the function produces no entry, and nothing is stored on the node.
    SimpleMetricEntry result = value == null ? null : new SimpleMetricEntry(this, node, value);
    if (result != null && shouldSave)
      node.addAnnotation(result);
    return result;
  }

}
