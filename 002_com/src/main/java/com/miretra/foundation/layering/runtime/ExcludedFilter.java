/*
 * Matches any cell whose isRoot is true, ignoring the selection; a null cell never matches.
 */
package com.miretra.foundation.layering.runtime;

public class ExcludedFilter extends ItemFilter {

  @Override
  public String getTitle() {
    return "Items explicitly excluded from this diagram";
  }

  @Override
  public String getHint() {
    return null;
  }

  @Override
  public boolean matches(LSRCell cell, LSRCell selectedCell) {
    // The null check guards the isRoot call for nodes that findNode maps to no cell.
    if (cell != null && cell.isRoot()) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public String getLabelFor(LSRCell cell) {
    return "Excluded items (this diagram)";
  }

}
