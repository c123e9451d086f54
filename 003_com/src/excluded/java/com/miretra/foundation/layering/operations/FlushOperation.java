package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Grid;

/**
 * Steps the grid back one undo step when applied; canEdit() is always false.
 */
public class FlushOperation extends AbstractLayer {

  public final Grid hierarchy;

  public FlushOperation(Grid hierarchy) {
    this.hierarchy = hierarchy;
  }

  public boolean canEdit() {
    return false;
  }

  public boolean isReady() {
    return true;
  }

  public Grid getModel() {
    return hierarchy;
  }

  public void update() {
    // Does nothing for a null grid or when there is nothing to undo.
    if (hierarchy != null && hierarchy.canUndo()) {
      hierarchy.undo();
    }
  }

}
