package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Row;

/**
 * The calling cell is placed in a new row, inserted immediately after 
 * or immediately before an existing row.
 */
class SubgroupLinkStrategy extends LinkStrategy {

  final Row first;
  final Row second;

  SubgroupLinkStrategy(LinkOp owner, Row first, Row second) {
    super(owner);


    this.first = first;
    this.second = second;
  }

  Diagram getLinkTarget() {
    if(first!=null&&
        first.getGrid()!=null) return first.getGrid().getDiagram();

    if(second!=null&&
        second.getGrid()!=null) return second.getGrid().getDiagram();
    // shouldn't happen
    return null;

  }
  
 
  
  boolean canLink() {   
    // Refuses when the source already sits in either given row.
    if(owner.source.isInRow(first)) {
      return false;
    }
    if(owner.source.isInRow(second)) {
      return false;
    }


    if ((first == null) && (second == null)) {
      return false;
    }

    // can't just split a grid into two pieces
    if   (owner.source.getGrid()!=null && owner.source.getGrid().getCellCount()==1)
    {
      // one cell in this grid.  If it is at 'this cell' or 'next cell' level, can't insert there.
      if ((first==owner.source.getGrid())||(second==owner.source.getGrid())) return false; 
    }

    // If both rows are given, they must be in one grid with first directly above second, for
    // example indexes 0 and 1.
    if (first!=null&&second!=null) {
      if(first.getGrid()!=second.getGrid()) {
        return false;
      }
      if((first.getIndex()+1)!=second.getIndex()) {
        return false;
      }
    }


    return true;
  }

  Row link() {
    Row oldRow = owner.source.getGrid();
       
    Row newRow=null;
    Grid newGrid=null;
    // rowPos is a row index in the grid: just after first, or at second, which pushes second down.
    int rowPos=0;

    if (!canLink()) return newRow; 

    // With both rows, second wins. Its index equals first plus one, so the slot is the same.
    if (first != null) {
      newGrid = first.getGrid(); // its the next index
      rowPos = (first.getIndex()+1);
    }
    if (second != null) {
      newGrid = second.getGrid();
      rowPos = second.getIndex();
    }


    // The old row stays in the grid until after the insert, so rowPos, computed from row indexes,
    // still points at the intended slot.
    if(oldRow!=null) {
      // remove cell from old grid.
      oldRow.removeCell(owner.source);
    }   
    
    
    // Inserts a fresh row holding only the source at the computed slot.
    newRow = newGrid.insertRow(rowPos); 
    newRow.insertCell(0, owner.source); 
 
    if(oldRow !=null && oldRow.getCellCount()==0) {
      // remove the old row if it has become empty.
      oldRow.getGrid().removeRow(oldRow);
    }
    owner.refreshLayout();
    
    
    return newRow;
  }
  
}
