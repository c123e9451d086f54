package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.GridGroup;
import com.miretra.foundation.layering.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link GridGroup} using runtime cells, caching its index.
 */
public class RuntimeGroup extends GridGroup implements ViolationContainer {

  /**
   * -1 means not yet computed; invalidateCache() sets it back.
   */
  private int cachedIndex = -1;

  protected RuntimeGroup(Table hierarchy) {
    super(hierarchy);
  }

  public final int getIndex() {
    // Computed once and then reused. After the group's position changes, invalidateCache() must
    // run or the old index is returned.
    if (cachedIndex == -1)
      cachedIndex = super.getIndex();
    return cachedIndex;
  }

  ///////////////////////////////////////////////////////////////////
  //  CELL RETRIEVAL AND NAVIGATION
  ///////////////////////////////////////////////////////////////////

  public final LSRCell getChild(int i) {
    // The cast holds for cells made by LSRuntime.newNode(), which always creates LSRCell.
    return (LSRCell) getCell(i);
  }

  /////////////////////////////////////////////////////////////////////
  //  TREENODE/DATA ACCESS 
  /////////////////////////////////////////////////////////////////////

  /**
   * Counts all the violations carried by <b>descendants</b> of this grid
   */
  public final int countViolations() {
    int result = 0;
    for (int j = 0; j < cells.size(); j++) {
      result += getChild(j).countViolations();
    }
    return result;
  }

  /**
   * Sums the children's total weights, not their violation counts.
   */
  public final int countAffected() {
    int result = 0;
    for (int j = 0; j < cells.size(); j++) {
      result += getChild(j).getTotalWeight();
    }
    return result;
  }

  /**
   * Returns a list of all violations in this diagram
   *
   * @see com.miretra.foundation.layering.Override
   */
  public final List getViolations() {
    List result = new ArrayList();
    for (int j = 0; j < cells.size(); j++) {
      result.addAll(getChild(j).getViolations());
    }
    return result;
  }

  void invalidateCache() {
    // Also resets the cache of each child cell.
    cachedIndex = -1;
    for (int j = 0; j < cells.size(); j++) {
      getChild(j).resetCache();
    }
  }
}
