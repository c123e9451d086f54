package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Row;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of runtime cells that caches its index.
 */
public class LayerSlice extends Row implements DependencyProvider {
  
  /**
   * -1 means not yet computed; any real index is cached.
   */
  private int cachedCount = -1;
    
  protected LayerSlice(Grid owner) {
    super(owner);
  }
  
  /**
   * Caches the index computed by <code>super</code>.
   */
  @Override
  public final int getIndex() {
    // The cached index goes stale if rows move until invalidate runs.
    if(cachedCount == -1)
      cachedCount = super.getIndex();
    return cachedCount;
  }
  
  public final LSRCell getNode(int i) {
    return (LSRCell)getCell(i);
  }
 
  public final int violationCount() {
    int result = 0;
    for(int i = 0; i < cells.size(); i++) 
      result += getNode(i).countIncoming();
    return result;
  }
  
  public final int weightedViolationCount() {
    int result = 0;
    for(int i = 0; i < cells.size(); i++) 
      result += getNode(i).countOutgoing();
    return result;
  }
  
  /**
   * @return the list of dependencies to or from this section.
   */
  @Override
  public final List<LSRDependency> getDependencies() {
    List dependencies = new ArrayList<>();
    for(int i = 0; i < cells.size(); i++) 
      dependencies.addAll(getNode(i).getDependencies());
    return dependencies;
  }
  
  /**
   * Clears the cached index and resets all cells.
   */
  void invalidate() {
    cachedCount = -1;
    // Resetting also clears the cells' state, not just this row's index.
    for(int i = 0; i < cells.size(); i++) 
      getNode(i).reset();
  }
  
}
