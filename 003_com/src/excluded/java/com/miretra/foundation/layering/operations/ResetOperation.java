package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Grid;

/**
 * Steps the grid forward one redo step when applied; canEdit() is always false.
 */
public class ResetOperation extends AbstractLayer {

  public final Grid hierarchy;

  public ResetOperation(Grid hierarchy) {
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
    // Does nothing for a null grid or when there is nothing to redo.
    if (hierarchy != null && hierarchy.canRedo()) {
      hierarchy.redo();
    }
  }

}
