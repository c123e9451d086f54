/*
 * An always-allowed dependency that reports no violations and no dependencies, and is never
 * written to XML. It still keeps the entries added to it for weight and count.
 */
package com.miretra.foundation.layering.runtime;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;

/**
 * A dependency that is always allowed and counts no violations.
 */

public class SyntheticDependency extends AggregatedDependency {

  protected SyntheticDependency(LSRCell source, LSRCell target) {
    super(source, target);
  }

  @Override
  public boolean isAllowed() {
    return true;
  }
  
  @Override
  public int getWeightedViolations() {
    return 0;
  } 
  
  @Override
  public int getViolationCount() {
    return 0;
  }
  
  @Override
  public List getDependencies() {
    return Collections.EMPTY_LIST;
  }
 
  @Override
  public String toString() {
    
    StringBuffer buf = new StringBuffer();
    buf.append(source.getDisplayName()).append(" uses ").append(target.getDisplayName());
    // Unlike the parent, this shows the total weight of the held entries, since its weighted
    // violations are always 0.
    buf.append(" [").append(NumberFormat.getInstance().format(getTotalWeight())).append("]");
    
    return buf.toString();
  }
  
  @Override
  public Element toElement2(int depth) {
    // Returning null at every depth leaves it out of the XML output.
    return null;
  }
  
}
