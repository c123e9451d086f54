package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Expands each of the given cells whose current mode is the expand mode.
 */
public class SelectionOp extends ExpandCollapseOp implements SelectionProvider {

  /**
   * Construct a new SelectionOp.
   * 
   * @param sources The sources on which this will operate
   */
  public SelectionOp(Collection sources) {
    super(sources);
  } 

  /**
   * Construct a new SelectionOp.
   * 
   * @param sources The sources on which this will operate
   */   
  public SelectionOp(Object[] sources) {
    super(sources);
  }

  /**
   * Construct a new SelectionOp for a single cell.
   * 
   * @param source The cell to operate on
   */ 
  public SelectionOp(Cell source) {
    super(new Cell[] {source});
  } 
  
  public void execute() {
    
    // This guards against a null map; an empty map simply does nothing.
    if (cellMap==null)
      return;
    
    for(Iterator i = cellMap.values().iterator(); i.hasNext(); ) {
      Cell c = (Cell)i.next();

      //find out if it's going to collapse or expand
      String code = expandCollapseMode(c, null);
      // The mode must not be null, since equals is called on it.
      if (code.equals(expandLabel))
        c.setExpanded(true);
    }
  }

  /** Returns an empty list. */
  public ArrayList getList() {
    return new ArrayList();
  }
  
}
