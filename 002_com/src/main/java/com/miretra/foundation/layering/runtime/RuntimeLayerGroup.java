/*
 * Treats a group backed by an LSRCell as a set of sections. Every row must be a LayerSlice. The
 * counts and dependency lists of all sections are summed or concatenated in row order, and
 * invalidateSections clears each section's cached index and resets its cells.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.ModelNode;

import java.util.ArrayList;
import java.util.List;

public class RuntimeLayerGroup extends ModelNode implements DependencyProvider {

  public RuntimeLayerGroup(LSRCell backing) {
    super(backing);
  }

  public LayerSlice getSection(int i) {
    // A row that is not a LayerSlice throws ClassCastException here.
    return (LayerSlice)super.getRow(i);
  }
  
  /**
   * @return total number of violations for all sections. 
   */ 
  public int countViolations() {
    int result = 0;
    for(int i = 0; i < rows.size(); i++) 
      result += getSection(i).violationCount();
    return result;
  }
  
  public int countWeightedViolations() {
    int result = 0;
    for(int i = 0; i < rows.size(); i++) 
      result += getSection(i).weightedViolationCount();
    return result;  
  }
  
  /**
   * @return the list of dependencies of all sections.
   */
  @Override
  public List<LSRDependency> getDependencies() {
    List dependencies = new ArrayList<>();
    for(int i = 0; i < rows.size(); i++)
      dependencies.addAll(getSection(i).getDependencies());
    return dependencies;
  }
  
  void invalidateSections() {
    for(int i = 0; i < rows.size(); i++) 
      getSection(i).invalidate();    
  }
  
}
