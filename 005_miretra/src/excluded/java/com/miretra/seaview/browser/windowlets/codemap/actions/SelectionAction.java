/*
 * Runs an expansion over a selection of cells: each cell with a named pattern is expanded, and a
 * model override is applied to each cell using the cascade flag. It also acts as a list provider,
 * returning the model item behind the primary cell when that cell has a plain pattern.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.operations.ListProvider;
import com.miretra.foundation.layering.operations.SelectionOp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/** 
 * Special expansion operation to handle a bulk selection
 */
public class SelectionAction extends SelectionOp implements ListProvider {
  
  /**
   * Passed unchanged to every applyOverride call.
   */
  final boolean cascade;
  
  public SelectionAction(Cell cl, boolean cascade) {
    super(cl);
    this.cascade = cascade;
  }
  
  public SelectionAction(Collection targets, boolean cascade) {
    super(targets);
    this.cascade = cascade;
  }

  @Override
  public boolean requiresTarget() {
    return false;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  /**
   * Overriden. Expands the selected cells having a named pattern and
   * applies their overrides.
   */
  @Override
  public void execute() {

    // The bulk loop runs only for more than one selected entry; the primary cell is always handled
    // below.
    if (selection!=null && selection.size() > 1) {
      for (Iterator iter = selection.keySet().iterator(); iter.hasNext();) {
        Cell entry = (Cell) iter.next();
        if (entry.hasNamedPattern()) {
          entry.setExpanded(true);
        }
        getModel().applyOverride(entry, false, cascade);
      }
    }
    
    if (cell.hasNamedPattern()) {
      cell.setExpanded(true);  
    }

    getModel().applyOverride(cell, false, cascade);
    
  } 

  /** Method from ListProvider */
  @Override
  public ArrayList getList() {
	  // Returns null without a cell or pattern, and an empty list when the pattern is a named one.
	  if (cell!=null && cell.getPattern()!=null) {
		  ArrayList list = new ArrayList();
		  if (!cell.hasNamedPattern()) {
			  list.add(cell.getPattern().getItem());
		  }
		  return list;
	  }
	  else
		  return null;
  }
  
}
