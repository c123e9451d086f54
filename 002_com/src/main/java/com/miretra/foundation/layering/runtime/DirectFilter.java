/*
 * Matches only the selected cell itself, compared by identity, so another cell with the same name
 * never matches; with no selection nothing matches.
 */
package com.miretra.foundation.layering.runtime;

public class DirectFilter extends ItemFilter {

  @Override
  public String getTitle() {
    return "Items directly associated with the selected cell";
  }

  @Override
  public String getHint() {
    return "<html>" + "Select a cell in an architecture diagram to view its directly associated code-base items.";
  }

  @Override
  public boolean matches(LSRCell cell, LSRCell selectedCell) {
    if (selectedCell != null && (selectedCell == cell)) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public String getLabelFor(LSRCell cell) {
    // A null cell gives a generic label; otherwise the label quotes the cell's display name.
    return cell == null ? "Directly associated items (this diagram)" : "Items directly associated with '" + cell.getDisplayName() + "' (this diagram)";
  }
}
