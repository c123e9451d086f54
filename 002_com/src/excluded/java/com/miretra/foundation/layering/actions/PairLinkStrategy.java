package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Row;

/**
 * The calling cell is inserted immediately after the cell <i>before</i>, or
 * immediately before the cell <i>after</i>, in that cell's row. If both
 * cells are given, they must be adjacent cells of the same row.
 */
class PairLinkStrategy extends LinkStrategy {

  final LayeringCell before;
  final LayeringCell after;

  PairLinkStrategy(LinkOp owner, LayeringCell before, LayeringCell after) {
    super(owner);



    this.before = before;
    this.after = after;
  }

  Diagram getLinkTarget() {
    if(before!=null&&
        before.getRow()!=null&&
        before.getRow().getGrid()!=null) return before.getRow().getGrid().getDiagram();

    if(after!=null&&
        after.getRow()!=null&&
        after.getRow().getGrid()!=null) return after.getRow().getGrid().getDiagram();
    // shouldn't happen
    return null;


  }
  
  boolean canLink() {

    if(owner.source.overlapsWith(before)) {
      return false;
    }
    if(owner.source.overlapsWith(after)) {
      return false;
    }

 
    // At least one neighbour is required.
    if ((before == null) && (after == null)) {
      return false;
    }
    if (before == owner.source) return false; // can't insert next to this cell itself
     if (after == owner.source) return false; // can't insert next to this cell itself
     
     // When both neighbours are given, they must sit in one row with after directly following
     // before. For example, indexes 2 and 3 pass, but 2 and 4 fail.
     if (before!=null&&after!=null) {
       if(before.getRow()!=after.getRow()) {
         return false;
       }
       if((before.getIndex()+1)!=after.getIndex()) {
         return false;
       }
     }
      
     return true;
  }

  Row link() {
    Row newRow=null;
    int rowPos=0;
    
    Row oldRow = owner.source.getRow();
    
    if (!canLink()) return newRow;
    
    // With both neighbours, after wins. This is the same slot as before plus one, since the two
    // are adjacent.
    if (before != null) {
      newRow = before.getRow();
      rowPos = (before.getIndex()+1);
    }
    if (after != null) {
      newRow = after.getRow();
      rowPos = (after.getIndex());
    }
    
    // Removing the source shifts later cells left by one, so a slot past the source in the same
    // row drops by one. For example, with the source at 1 and before at 3, slot 4 becomes 3, which
    // is right after before once the source is gone.
    if ((oldRow!=null) && (oldRow == newRow) && (rowPos > owner.source.getIndex())) {
      rowPos=rowPos-1;
    }
 
    if(oldRow!=null) {
      oldRow.removeCell(owner.source);        
    }
        
    // Relies on the chosen neighbour being in a row.
    newRow.insertCell(rowPos, owner.source);
    
    // This check runs after the insert, so a row the source leaves and re-enters is kept.
    if(oldRow !=null && oldRow.getCellCount()==0) {
      oldRow.getGrid().removeRow(oldRow);
    }
    owner.refreshLayout();
    return newRow;
  }
  
}
