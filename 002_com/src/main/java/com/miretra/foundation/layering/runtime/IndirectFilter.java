/*
 * Matches the selected cell itself, or any cell that the selection reports as overlapping with it.
 * With no selection, nothing matches.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayeringItem;

public class IndirectFilter extends ItemFilter {

  @Override
  public String getTitle() {
    return "Items indirectly associated with the selected cell";
  }

  @Override
  public String getHint() {
    return "<html>" + "Select a cell in an architecture diagram to view its indirectly associated code-base items.";
  }

  @Override
  public boolean matches(LSRCell cell, LSRCell selectedCell) {
    // Identity is tested first, so the selected cell matches without the overlapsWith call.
    if (selectedCell != null && (selectedCell == cell || selectedCell.overlapsWith((LayeringItem) cell))) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public String getLabelFor(LSRCell cell) {
    // A null cell gives a generic label; otherwise the label quotes the cell's display name.
    return cell == null ? "Indirectly associated items (this diagram)" : "Items indirectly associated with '" + cell.getDisplayName() + "' (this diagram)";
  }
}
