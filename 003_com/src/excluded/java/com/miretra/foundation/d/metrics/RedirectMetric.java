/*
 * Acts as its own scope: it accepts a node when any of its elementary metrics' scopes accepts it.
 * It computes the value with the function of the first such metric in array order, and the entry
 * it creates belongs to this metric, not to the elementary one. With an empty array it accepts no
 * node, so evaluate returns null.
 */
package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.filter.ValuedNode;

/**
 * Computes a node's value with the first of several elementary metrics whose
 * scope accepts the node.
 * 
 */
public class RedirectMetric extends BaseMetric implements NodeFilter {
	
  private final String name2;

  public RedirectMetric(String name, ElementaryMetric metrics[]) {
    super.setDisplayName(name);
    this.name2 = name;
    this.metrics = metrics;
  }
  
  // ------------------------------------------------------------------------
  // PROPERTIES
  // ------------------------------------------------------------------------
  
  public NodeFilter getScope() {
  	// Returning this makes BaseMetric.evaluate run accept below before computeEntry.
  	return this; 
  }

  // ------------------------------------------------------------------------
  // FILTERING
  // ------------------------------------------------------------------------

  private final ElementaryMetric[] metrics;

	public boolean isEnabled() {
		return false;
	}

  public boolean accept(HierarchyNode node) {
  	for (int a=0; a<metrics.length; a++) {
			if (metrics[a].getScope().accept(node)) {
				return true;
			}
  	}
  	return false;
  }  

  @Override
  protected ValuedNode computeEntry(HierarchyNode node, boolean shouldSave) {
		
  	for (int a=0; a<metrics.length; a++) {
		// Array order decides which metric applies when several scopes accept the same node.
		if (metrics[a].getScope().accept(node)) {
		  Number value = metrics[a].getFunction().compute(node);
		  SimpleMetricEntry result = value == null ? null : new SimpleMetricEntry(this, node, value);
		  if (result != null && shouldSave)
		      node.addAnnotation(result);
		  return result;
		}			
  	}
  	// Through evaluate, the scope check has already passed, so this is reached only if no
  	// elementary scope accepts the node at this point.
  	System.err.println("Unexpected state warning: RedirectMetric returning null MetricEntry");
  	return null;
  }

}
