package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Row;

import java.util.ArrayList;
import java.util.List;

/**
 *  A runtime-specific group 
 */

public class RuntimeLayerGroup extends Row implements LayerMarker {

  /**
   * the cached index of the group; -1 when not yet computed
   */
  private int cachedCount = -1;

  protected RuntimeLayerGroup(Grid root) {
    super(root);
  }

  /**
   * Returns the index, computed once and cached
   */
  @Override
  public final int getIndex() {
    // The index is computed once; resetCache must be called if the group moves or the cached value
    // goes stale.
    if (cachedCount == -1)
      cachedCount = super.getIndex();
    return cachedCount;
  }

  

  /**
   * Returns the cell at the given position as a runtime node
   */
  public final RuntimeNode getNode(int iIndex) {
    // Cells of a runtime group are assumed to be RuntimeNode; any other cell type fails the cast.
    return (RuntimeNode) getCell(iIndex);
  }

  /* ==================================================================
   * Stats 
   * ================================================================== */

  /**
   * calculates the efferent coupling
   */
  public final int sumEfferentCoupling() {
    int sum = 0;
    for (int i = 0; i < cells.size(); i++)
      sum += getNode(i).getEfferentCoupling();
    return sum;
  }

  /**
   * calculates the afferent coupling 
   */
  public final int sumAfferentCoupling() {
    int sum = 0;
    for (int i = 0; i < cells.size(); i++)
      sum += getNode(i).getAfferentCoupling();
    return sum;
  }

  public final List<LSRDependency> getDependencies() {
    List<LSRDependency> allDeps = new ArrayList<LSRDependency>();
    for (int i = 0; i < cells.size(); i++) {
      RuntimeNode node = getNode(i);
      allDeps.addAll(node.getDependencies());
    }
    return allDeps;
  }

  /**
   * Clears this group's cached index and the caches of all its nodes.
   */
  void resetCache() {
    cachedCount = -1;
    for (int i = 0; i < cells.size(); i++) {
      RuntimeNode node = getNode(i);
      node.resetCache();
    }
  }
  
}
