/*
 * Matches nodes that this diagram's findNode maps to no cell, ignoring the selection; it works
 * through ItemFilter.collectItems.
 */
package com.miretra.foundation.layering.runtime;

public class UnassociatedDiagramFilter extends ItemFilter {

  @Override
  public String getTitle() {
    return "Items not associated with any cells in this diagram";
  }

  @Override
  public String getHint() {
    return null;
  }

  @Override
  public boolean matches(LSRCell cell, LSRCell selectedCell) {
    // A null cell is exactly a node with no cell in this diagram.
    if (cell == null) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public String getLabelFor(LSRCell cell) {
    return "Unassociated items (this diagram)";
  }

}
