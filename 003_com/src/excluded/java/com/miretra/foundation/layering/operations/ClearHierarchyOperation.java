/*
 * Layer operation that, when run through update, removes its grid from the grid's layering model;
 * it reports itself always ready but never allowed.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.runtime.ModelDiagram;

public class ClearHierarchyOperation extends AbstractLayer {

  final Grid hierarchy;
  ModelDiagram runtimeNode = null;

  public ClearHierarchyOperation(Grid hierarchy) {
    this.hierarchy = hierarchy;
  }

  public boolean isAllowed() {
    return false;
  }

  public boolean isReady() {
    return true;
  }

  public Grid getModel() {
    return hierarchy;
  }

  public void update() {
    // The grid must still belong to a layering model here, since its own model is asked to drop
    // it.
    hierarchy.getLayeringModel().removeGrid(hierarchy);
  }

}
